/*
 * Seeks the video to the time of a tapped child item in the grouped list, unless the activity is
 * locked.
 */
package com.jalnorio.ims;

import android.view.View;
import android.widget.ExpandableListView;

import com.jalnorio.ims.item.ListItem;

import java.util.LinkedList;

/**
 * Listener for item in the item list
 *
 */
class PlayChildClickListener implements ExpandableListView.OnChildClickListener {

	PlayBaseActivity activity;

	PlayChildClickListener(PlayBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (!activity.locked) {
			LinkedList<ListItem> actualList = activity.groupedChildren.get(groupPosition);
			ListItem item = actualList.get(childPosition);
			// The time is cast to int and mapped through quizSeekPosition, and that result, not
			// the raw time, is the seek target.
			int seconds = (int) item.getTime();
			int timePoint = activity.quizSeekPosition(seconds);
			activity.videoView.seekTo(timePoint);
		}
		// Returns true even when locked, so the click always counts as handled.
		return true;
	}

}
