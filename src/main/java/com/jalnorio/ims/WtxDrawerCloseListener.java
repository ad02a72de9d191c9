package com.jalnorio.ims;

import android.widget.SlidingDrawer;

import com.tsinghua.helper.R;

/**
 * When sliding drawer is closed, change the background image of panel handle.
 * 
 */
class WtxDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

	WtxActivity activity;

	WtxDrawerCloseListener(WtxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerClosed() {
		// The handle image follows drawer state, and WtxDrawerOpenListener sets the opposite
		// image.
		activity.panelHandle.setBackgroundResource(R.drawable.show);
	}

}
