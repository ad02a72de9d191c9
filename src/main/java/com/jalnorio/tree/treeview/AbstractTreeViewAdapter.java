/*
 * Keeps a list adapter in step with a TreeStateManager. The constructor takes a first snapshot of
 * the visible nodes and registers an observer. Each manager refresh then replaces that snapshot on
 * the main thread and notifies the list. getCount, getItem and getView read only the snapshot,
 * while getTreeId, getTreeNodeInfo and handleItemClick query the manager directly, and subclasses
 * supply row views through getNewChildView and updateView.
 */
package com.jalnorio.tree.treeview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter showing the visible nodes of a TreeStateManager. Subclasses build and bind the row
 * views; a click on a node with children expands or collapses it. The rows shown are a snapshot
 * (node and its state) taken on the main thread whenever the manager is refreshed, so the tree may
 * be rebuilt from a worker thread while it is shown.
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {
    private final Activity activity;
    private final TreeStateManager<T> treeStateManager;
    private final int numberOfLevels;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced whole and never edited in place; after construction it is assigned only on the main
     * thread, so the count and the views the list reads agree between notifications.
     */
    private List<TreeNodeInfo<T>> visibleList;

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            visibleList = snapshot();
            notifyDataSetChanged();
        }
    };

    private final DataSetObserver managerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A refresh made on the main thread rebuilds at once, so a click handled there sees
            // the new rows before it returns; from any other thread the rebuild is posted to the
            // main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                updateRunnable.run();
            } else {
                mainHandler.post(updateRunnable);
            }
        }
    };

    public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager,
            int numberOfLevels) {
        this.activity = activity;
        this.treeStateManager = treeStateManager;
        this.numberOfLevels = numberOfLevels;
        // The snapshot is taken before the observer is registered, so getCount has rows even if
        // the manager never refreshes.
        this.visibleList = snapshot();
        treeStateManager.registerDataSetObserver(managerObserver);
    }

    private List<TreeNodeInfo<T>> snapshot() {
        // Locking the manager holds off InMemoryTreeStateManager's synchronized methods, so the
        // visible list and every node's info come from one tree state.
        synchronized (treeStateManager) {
            List<T> ids = treeStateManager.getVisibleList();
            List<TreeNodeInfo<T>> infos = new ArrayList<TreeNodeInfo<T>>(ids.size());
            for (T id : ids) {
                infos.add(treeStateManager.getNodeInfo(id));
            }
            return infos;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public TreeStateManager<T> getManager() {
        return treeStateManager;
    }

    public int getNumberOfLevels() {
        return numberOfLevels;
    }

    /** Id of the node shown at the given row, read from the manager's current state. */
    public T getTreeId(int position) {
        return treeStateManager.getVisibleList().get(position);
    }

    public TreeNodeInfo<T> getTreeNodeInfo(int position) {
        return treeStateManager.getNodeInfo(getTreeId(position));
    }

    @Override
    public int getCount() {
        return visibleList.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleList.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id does not follow a node when rows above it
        // are expanded or collapsed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeInfo<T> nodeInfo = visibleList.get(position);
        // A null convertView means there is no row to recycle; otherwise the subclass rebinds the
        // recycled view to this node.
        if (convertView == null) {
            return getNewChildView(nodeInfo);
        }
        return updateView(convertView, nodeInfo);
    }

    public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

    public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

    /** Expands or collapses a node with children; leaves are left to the subclass. */
    @SuppressWarnings("unchecked")
    public void handleItemClick(View view, Object id) {
        // The id arrives as Object, as TreeViewList passes getItem's value, so the cast is
        // unchecked.
        T nodeId = (T) id;
        TreeNodeInfo<T> info = treeStateManager.getNodeInfo(nodeId);
        // In InMemoryTreeStateManager both branches end in refresh, so the snapshot and list
        // update through the observer; a leaf changes nothing here.
        if (info.isWithChildren()) {
            if (info.isExpanded()) {
                treeStateManager.collapseChildren(nodeId);
            } else {
                treeStateManager.expandDirectChildren(nodeId);
            }
        }
    }
}
