/*
 * Contract between a tree store and the list adapters. Query methods take node ids, and mutators
 * change the tree or its expand state. Observers registered here are told through refresh when the
 * visible rows may have changed.
 */
package com.jalnorio.tree.treeview;

import android.database.DataSetObserver;

import java.util.List;

/**
 * Holds a tree of node ids and which nodes are expanded. A null id stands for the invisible root,
 * so getChildren(null) gives the top-level nodes and getParent of a top-level node is null.
 */
public interface TreeStateManager<T> {

    TreeNodeInfo<T> getNodeInfo(T id);

    List<T> getChildren(T id);

    T getParent(T id);

    /**
     * In InMemoryTreeStateManager this is null for the last child of its parent, as
     * getPreviousSibling is for the first.
     */
    T getNextSibling(T id);

    T getPreviousSibling(T id);

    /** Adds newChild under parent (null = top level) right after afterChild, or last when afterChild is null. */
    void addAfterChild(T parent, T newChild, T afterChild);

    /**
     * Reopens one node so its direct children show; in InMemoryTreeStateManager collapsed
     * descendants stay collapsed.
     */
    void expandDirectChildren(T id);

    /** Collapses the node and all nodes below it; null collapses the whole tree. */
    void collapseChildren(T id);

    /** Nodes whose ancestors are all expanded, in display order. */
    List<T> getVisibleList();

    void clear();

    /** Tells the observers (the list adapters) to redraw. */
    void refresh();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
