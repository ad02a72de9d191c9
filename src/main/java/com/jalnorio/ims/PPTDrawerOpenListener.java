/*
 * Drawer-open callback that sets the panel handle to the hide image; the close listener restores
 * the show image.
 */
package com.jalnorio.ims;

import android.widget.SlidingDrawer;

import com.tsinghua.helper.R;

class PPTDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	
	final PPTActivity2 activity;
	
	PPTDrawerOpenListener(PPTActivity2 act) {
		activity = act;
	}
	
	@Override
	public void onDrawerOpened() {
		activity.panelHandle.setBackgroundResource(R.drawable.hide);
	}
}
