package com.jalnorio.ims;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Click listener for items in Chapter list.
 */
class WtxChildClickListener implements ExpandableListView.OnChildClickListener {

	WtxActivity activity;

	WtxChildClickListener(WtxActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes the chapter drawer, then seeks to the chosen child. Returning true stops the list's
	 * default handling.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// close Chapter item list
		activity.slidingDrawer.close();
		activity.seekToPage(groupPosition, childPosition, 0);
		return true;
	}

}
