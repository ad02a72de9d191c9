/*
 * Immutable value built by a manager for one node; it does not change when the tree does, so it
 * shows the state at the moment of the query.
 */
package com.jalnorio.tree.treeview;

/**
 * What a tree row shows about one node: its id, depth and expand state at the time of the query.
 */
public class TreeNodeInfo<T> {
    private final T id;
    private final int level;
    private final boolean withChildren;
    private final boolean visible;
    /**
     * In InMemoryTreeStateManager, expanded is true only when withChildren is true and the node is
     * not collapsed, and visible is false when some ancestor is collapsed.
     */
    private final boolean expanded;

    public TreeNodeInfo(T id, int level, boolean withChildren, boolean visible, boolean expanded) {
        this.id = id;
        this.level = level;
        this.withChildren = withChildren;
        this.visible = visible;
        this.expanded = expanded;
    }

    public T getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public boolean isWithChildren() {
        return withChildren;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
