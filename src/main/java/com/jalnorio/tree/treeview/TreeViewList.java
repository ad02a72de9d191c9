/*
 * ListView that wires row clicks of a tree adapter to expanding and collapsing. setAdapter
 * installs an item-click listener only when the adapter is an AbstractTreeViewAdapter. That
 * listener hands the adapter the node id at the clicked position.
 */
package com.jalnorio.tree.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for an AbstractTreeViewAdapter: a row click goes to the adapter's handleItemClick
 * with the node id of that row.
 */
public class TreeViewList extends ListView {

    public TreeViewList(Context context) {
        super(context);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Other adapters are set without touching the click listener, so a listener set earlier
        // stays in place.
        if (adapter instanceof AbstractTreeViewAdapter) {
            final AbstractTreeViewAdapter<?> treeAdapter = (AbstractTreeViewAdapter<?>) adapter;
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItem reads the adapter's snapshot, so the id is the one of the row drawn
                    // at that position even if the manager changed since the last redraw.
                    treeAdapter.handleItemClick(view, treeAdapter.getItem(position));
                }
            });
        }
    }
}
