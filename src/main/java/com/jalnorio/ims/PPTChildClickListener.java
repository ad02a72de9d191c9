/*
 * Handles a tap on a child row of the PPT table of contents: it closes the drawer and, outside
 * search mode, seeks the player to the position findSeekPosition returns for the tapped item's
 * time.
 */
package com.jalnorio.ims;

import android.view.View;
import android.widget.ExpandableListView;

import com.jalnorio.ims.item.ListItem;

import java.util.LinkedList;

/**
 * 点击目录的childItemView 的点击事件处理 该功能在ppt模式中相当于根据点击定位播放
 */
class PPTChildClickListener implements
		ExpandableListView.OnChildClickListener {
	final PPTActivity activity;
	
	PPTChildClickListener(PPTActivity pptActivity) {
		super();
		activity = pptActivity;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView paramExpandableListView,
			View paramView, int paramInt1, int paramInt2, long paramLong) {
		boolean result = false;
		activity.drawer.close();
		if (!activity.searchMode) {
			int j = (int) (((ListItem) ((LinkedList) activity.groups.get(paramInt1))
					.get(paramInt2)).getTime());
			int i = activity.findSeekPosition(j);
			activity.player.seekTo(i);
		}
		// The tap is reported as handled in both modes.
		result = true;
		return result;
	}
}
