/*
 * For a chapter group without children, closes the drawer and seeks to that group's page. Groups
 * with children return false, so the list expands or collapses them.
 */
package com.jalnorio.ims;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.LinkedList;

/**
 * Group item click listener for Chapter list.
 *
 */
class WtxGroupClickListener implements ExpandableListView.OnGroupClickListener {

	WtxActivity activity;

	WtxGroupClickListener(WtxActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		boolean flag = true;
		// childLists needs an entry for every group position; the wildcard cast accepts any
		// element type.
		LinkedList<?> actualList = (LinkedList<?>) activity.childLists.get(groupPosition);
		if (actualList.isEmpty()) {
			// close chapter item list
			activity.slidingDrawer.close();
			activity.seekToPage(groupPosition, -1, 0);
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

}
