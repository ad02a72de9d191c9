package com.jalnorio.ims;

import android.widget.SlidingDrawer;

import com.tsinghua.helper.R;

/**
 * When sliding drawer is open, change the background image of panel handle.
 * 
 */
class WtxDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

	WtxActivity activity;

	WtxDrawerOpenListener(WtxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened() {
		// The handle image follows drawer state, and WtxDrawerCloseListener sets the opposite
		// image.
		activity.panelHandle.setBackgroundResource(R.drawable.hide);
	}

}
