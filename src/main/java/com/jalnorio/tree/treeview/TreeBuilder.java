/*
 * Builds a tree from a depth-first stream of (id, level) pairs by remembering the last node added
 * and its level, and finding each new node's parent by climbing from that node.
 */
package com.jalnorio.tree.treeview;

/**
 * Fills a TreeStateManager from nodes given in depth-first order with their depth (0 = top level).
 * A node one level deeper than the previous one becomes its child; otherwise it goes under the
 * previous node's ancestor one level above it.
 */
public class TreeBuilder<T> {
    private final TreeStateManager<T> manager;
    private T lastAdded = null;
    private int lastLevel = -1;

    public TreeBuilder(TreeStateManager<T> manager) {
        this.manager = manager;
    }

    public synchronized void sequentiallyAddNextNode(T id, int level) {
        // A level at most one deeper than the last is accepted, so the very first node must be
        // level 0.
        if (level > lastLevel + 1) {
            throw new IllegalArgumentException("Level " + level + " skips levels after " + lastLevel);
        }
        T parent = lastAdded;
        // Climbs lastLevel - level + 1 parents. After B at level 1 under A, a new level-1 node
        // climbs once, to A; a level-0 node climbs twice, to A then null, the top level. The first
        // node (lastLevel -1, level 0) climbs none and goes under the null root.
        for (int i = lastLevel; i >= level; i--) {
            parent = manager.getParent(parent);
        }
        manager.addAfterChild(parent, id, null);
        lastAdded = id;
        lastLevel = level;
    }
}
