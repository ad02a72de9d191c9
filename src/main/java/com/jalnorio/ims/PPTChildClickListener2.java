/*
 * Child-row click handler for the course list. It closes the drawer and, unless the activity is
 * locked, seeks the video to the child's time mapped through quizSeekPosition. It always returns
 * true, so the list applies no default child handling.
 */
package com.jalnorio.ims;

import android.view.View;
import android.widget.ExpandableListView;

class PPTChildClickListener2 implements ExpandableListView.OnChildClickListener {
	
	final PPTActivity2 activity;
	
	PPTChildClickListener2(PPTActivity2 act) {
		activity = act;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, 
										int childPosition, long id) {
		activity.sd.close();
		
		if (!activity.locked) {
			int time = (int) activity.groupedChildren.get(groupPosition).get(childPosition).getTime();
			int sp = activity.quizSeekPosition(time);
			try {
				activity.videoView.seekTo(sp);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
