/*
 * Handles taps on chapter group rows. Groups with children return false, so the list expands or
 * collapses them. Childless groups seek the video to the group item's time unless the activity is
 * locked.
 */
package com.jalnorio.ims;

import android.view.View;
import android.widget.ExpandableListView;

import com.jalnorio.ims.item.ListItem;

import java.util.LinkedList;

/**
 * Listener for group item in the item list
 *
 */
class PlayGroupClickListener implements ExpandableListView.OnGroupClickListener {

	PlayBaseActivity activity;

	PlayGroupClickListener(PlayBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		boolean flag = true;
		LinkedList<ListItem> actualList = activity.groupedChildren.get(groupPosition);
		if (!actualList.isEmpty()) {
			flag = false;
		} else {
			if (activity.locked) {
				flag = true;
			} else {
				// The group position indexes activity.items, so items must line up with
				// groupedChildren.
				ListItem item = activity.items.get(groupPosition);
				int position = (int) item.getTime();
				// A time of 0 or less leaves playback where it is.
				if (position > 0) {
					// seek to the group item
					int timePoint = activity.quizSeekPosition(position);
					activity.videoView.seekTo(timePoint);
				}
			}
		}
		// True for a childless group consumes the click, so no expand is attempted.
		return flag;
	}

}
