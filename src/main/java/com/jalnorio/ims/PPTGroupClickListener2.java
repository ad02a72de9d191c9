/*
 * Group-row click handler for the course list. Groups with children are left to the list's default
 * expand and collapse, and a locked activity swallows the click. Otherwise the video seeks to the
 * group's time, the drawer closes and the slide is refreshed.
 */
package com.jalnorio.ims;

import android.view.View;
import android.widget.ExpandableListView;

class PPTGroupClickListener2 implements ExpandableListView.OnGroupClickListener {
	
	final PPTActivity2 activity;
	
	PPTGroupClickListener2(PPTActivity2 act) {
		activity = act;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
									long id) {
		boolean handled;
		// 当前节点有子项时交给默认的展开处理
		if (!activity.groupedChildren.get(groupPosition).isEmpty()) {
			handled = false;
			return handled;
		}
		
		if (activity.locked) {
			handled = true;
			return handled;
		} else {
			int time = (int) activity.topItems.get(groupPosition).getTime();
			// A negative time skips the seek, but the drawer still closes and the slide is still
			// updated.
			if (time >= 0) {
				time = activity.quizSeekPosition(time);
				// 点击就移动
				 activity.videoView.seekTo(time);
			}
			activity.sd.close();
			activity.updateCurrentSlide();
			handled = true;
			return handled;
		}
	}
}
