/*
 * Handles a tap on a group header of the PPT table of contents. Groups with children return false
 * so the list expands or collapses them; a childless group, outside search mode, seeks to its
 * header time and closes the drawer.
 */
package com.jalnorio.ims;

import android.view.View;
import android.widget.ExpandableListView;

import com.jalnorio.ims.item.ListItem;

import java.util.LinkedList;

/**
 * 目录的点击操作，这里在ppt中对应与根据目录点击 定位到节点
 */
class PPTGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final PPTActivity activity;
	
	PPTGroupClickListener(PPTActivity pptActivity) {
		super();
		activity = pptActivity;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView paramExpandableListView, View paramView, int paramInt, long paramLong) {
		boolean result = false;
		// 该组有子项时
		if (!(((LinkedList) activity.groups.get(paramInt)).isEmpty())) {
			// 交由列表自行展开或折叠
			result = false;
		} else {
			if (activity.searchMode) {
				result = true;// 搜索模式下，group变化不影响列表寻址
			} else {
				// 非搜索模式,学习模式时
				int j = (int) (((ListItem) activity.headerItems.get(paramInt)).getTime());
				// A time of zero or less means no seek, but the drawer still closes.
				if (j > 0) {
					int k = activity.findSeekPosition(j);
					activity.player.seekTo(k);
				}
				activity.drawer.close();
				result = true;
			}
		}
		return result;
	}
}
