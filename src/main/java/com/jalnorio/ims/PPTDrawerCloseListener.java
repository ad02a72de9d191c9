/*
 * Drawer-close callback that sets the panel handle to the show image; the open listener sets the
 * hide image.
 */
package com.jalnorio.ims;

import android.widget.SlidingDrawer;

import com.tsinghua.helper.R;

class PPTDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	
	final PPTActivity2 activity;
	
	PPTDrawerCloseListener(PPTActivity2 act) {
		activity = act;
	}
	
	@Override
	public void onDrawerClosed() {
		activity.panelHandle.setBackgroundResource(R.drawable.show);
	}
}
