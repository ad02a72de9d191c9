/*
 * Stores the tree as an ordered list of top-level ids, a child list per node, a parent map and a
 * set of collapsed nodes. An id is in the tree exactly when it is a key of the parent map, and
 * top-level ids map to null. Tree methods synchronize on the manager, and each change ends in
 * refresh, which calls the observers on the calling thread while that lock is still held. The
 * visible list is a depth-first walk that stops below collapsed nodes.
 */
package com.jalnorio.tree.treeview;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TreeStateManager kept in memory. New nodes start expanded, so a freshly built tree shows every
 * node until collapseChildren is called.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

    private final List<T> topNodes = new ArrayList<T>();
    private final Map<T, List<T>> children = new HashMap<T, List<T>>();
    /**
     * Membership is tested with containsKey, never get, because top-level nodes are stored with a
     * null parent.
     */
    private final Map<T, T> parents = new HashMap<T, T>();
    /**
     * Only nodes in this set count as closed, which is why a new node starts expanded.
     */
    private final Set<T> collapsed = new HashSet<T>();
    private final Set<DataSetObserver> observers = new HashSet<DataSetObserver>();

    /**
     * Returns the live child list, creating and storing an empty one for a known node that has
     * none yet, so even read methods can grow the children map; null maps to topNodes and an
     * unknown id throws.
     */
    private List<T> childList(T id) {
        if (id == null) {
            return topNodes;
        }
        List<T> list = children.get(id);
        if (list == null) {
            if (!parents.containsKey(id)) {
                throw new IllegalArgumentException("Node not in tree: " + id);
            }
            list = new ArrayList<T>();
            children.put(id, list);
        }
        return list;
    }

    /**
     * Counts parent links up to the root: a top-level node is level 0, its child 1, a grandchild
     * 2.
     */
    private int getLevel(T id) {
        int level = 0;
        T parent = parents.get(id);
        while (parent != null) {
            level++;
            parent = parents.get(parent);
        }
        return level;
    }

    /**
     * A node is visible when no ancestor is collapsed; its own collapsed state does not count.
     */
    private boolean isVisible(T id) {
        T parent = parents.get(id);
        while (parent != null) {
            if (collapsed.contains(parent)) {
                return false;
            }
            parent = parents.get(parent);
        }
        return true;
    }

    @Override
    public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
        if (!parents.containsKey(id)) {
            throw new IllegalArgumentException("Node not in tree: " + id);
        }
        // expanded is reported only for nodes with children, so a leaf is never shown as expanded
        // even though it is absent from the collapsed set.
        boolean withChildren = !childList(id).isEmpty();
        return new TreeNodeInfo<T>(id, getLevel(id), withChildren, isVisible(id),
                withChildren && !collapsed.contains(id));
    }

    @Override
    public synchronized List<T> getChildren(T id) {
        return new ArrayList<T>(childList(id));
    }

    @Override
    public synchronized T getParent(T id) {
        if (!parents.containsKey(id)) {
            throw new IllegalArgumentException("Node not in tree: " + id);
        }
        return parents.get(id);
    }

    /**
     * Steps by offset from the node's place among its parent's children and gives null past either
     * end; for siblings [a, b, c], getPreviousSibling(a) reaches index -1 and so returns null.
     */
    private T sibling(T id, int offset) {
        List<T> siblings = childList(getParent(id));
        int index = siblings.indexOf(id) + offset;
        if (index < 0 || index >= siblings.size()) {
            return null;
        }
        return siblings.get(index);
    }

    @Override
    public synchronized T getNextSibling(T id) {
        return sibling(id, 1);
    }

    @Override
    public synchronized T getPreviousSibling(T id) {
        return sibling(id, -1);
    }

    @Override
    public synchronized void addAfterChild(T parent, T newChild, T afterChild) {
        if (parents.containsKey(newChild)) {
            throw new IllegalArgumentException("Node already in tree: " + newChild);
        }
        List<T> siblings = childList(parent);
        // With siblings [a, b, c], afterChild b gives index 2 and the list becomes [a, b, new, c];
        // an afterChild not among them gives indexOf -1, so index 0, which the check below turns
        // into appending.
        int index = afterChild == null ? siblings.size() : siblings.indexOf(afterChild) + 1;
        if (index <= 0) {
            index = siblings.size();
        }
        siblings.add(index, newChild);
        parents.put(newChild, parent);
        refresh();
    }

    @Override
    public synchronized void expandDirectChildren(T id) {
        collapsed.remove(id);
        refresh();
    }

    /**
     * Walks the whole subtree and marks every descendant that has children; leaves are never added
     * to the set.
     */
    private void collapse(T id) {
        for (T child : childList(id)) {
            if (!childList(child).isEmpty()) {
                collapsed.add(child);
            }
            collapse(child);
        }
    }

    @Override
    public synchronized void collapseChildren(T id) {
        // With null there is no node to mark, so only top-level nodes with children and those
        // below them are collapsed.
        if (id != null) {
            collapsed.add(id);
        }
        collapse(id);
        refresh();
    }

    /**
     * Depth-first in child-list order: a node is listed, then its children only if it is not
     * collapsed; for a chain a → b → c with b collapsed the result is [a, b].
     */
    private void addVisible(T id, List<T> out) {
        for (T child : childList(id)) {
            out.add(child);
            if (!collapsed.contains(child)) {
                addVisible(child, out);
            }
        }
    }

    @Override
    public synchronized List<T> getVisibleList() {
        List<T> out = new ArrayList<T>();
        addVisible(null, out);
        return out;
    }

    @Override
    public synchronized void clear() {
        topNodes.clear();
        children.clear();
        parents.clear();
        collapsed.clear();
        refresh();
    }

    /**
     * Not synchronized on the manager; the observer set is copied under its own lock and the copy
     * is iterated, so an observer may register or unregister from inside onChanged.
     */
    @Override
    public void refresh() {
        List<DataSetObserver> list;
        synchronized (observers) {
            list = new ArrayList<DataSetObserver>(observers);
        }
        for (DataSetObserver observer : list) {
            observer.onChanged();
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }
}
