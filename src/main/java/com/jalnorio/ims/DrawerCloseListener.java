/*
 * Sets the PPT activity's panel handle background to the show drawable each time its sliding
 * drawer finishes closing.
 */
package com.jalnorio.ims;

import android.widget.SlidingDrawer;

import com.tsinghua.helper.R;

class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener{

	final PPTActivity activity;
		
	DrawerCloseListener(PPTActivity context){
		activity = context;
	}
	public void onDrawerClosed() {
		activity.panelHandle.setBackgroundResource(R.drawable.show);
	}
}
