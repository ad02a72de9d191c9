/*
 * Lets the user drag the video layout in landscape and, on a tap with no drag or any touch in
 * portrait, shows the seek control bar. Touch state is kept in the activity's saved fields and
 * playbackIndex, carried from down through move to up.
 */
package com.jalnorio.ims;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Listener for touch event happened on video area.
 * 
 */
class ControlBarTouchListener implements View.OnTouchListener {

	WtxActivity activity;

	ControlBarTouchListener(WtxActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int eventX = (int) event.getRawX();
		int eventY = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (activity.isPortrait) {
				return true;
			}
			// The saved fields are reused as touch state: the two Width fields hold the raw down
			// point, the two Height fields its offset from the layout's margins. Example: down at
			// (300, 200) with margins (100, 50) stores 300, 200, 200, 150.
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) activity.videoLayout.getLayoutParams();
			activity.savedVideoWidth = eventX;
			activity.savedLayoutWidth = eventY;
			activity.savedVideoHeight = eventX - lParams.leftMargin;
			activity.savedLayoutHeight = eventY - lParams.topMargin;
			break;
		case MotionEvent.ACTION_MOVE:
			if (activity.isPortrait) {
				return true;
			} else {
				// Moves of 20 px or less on both axes count as a tap. Moving to (330, 200) passes
				// the threshold and gives leftMargin 130 and topMargin 50, so the finger keeps its
				// spot in the layout.
				if ((Math.abs(activity.savedVideoWidth - eventX) > 20) || (Math.abs(activity.savedLayoutWidth - eventY) > 20)) {
					// Marks that a drag happened, so ACTION_UP won't show the control bar.
					activity.playbackIndex = 1;
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.videoLayout.getLayoutParams();
					params.leftMargin = eventX - activity.savedVideoHeight;
					params.topMargin = eventY - activity.savedLayoutHeight;
					params.rightMargin = -activity.itemHeight;
					params.bottomMargin = -activity.itemWidth;
					activity.videoLayout.setLayoutParams(params);
				} else {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.e("WtxActivity", activity.isPortrait + " " + activity.playbackIndex);
			// Message 11 is posted to arrive after 5000 ms.
			if (activity.isPortrait || activity.playbackIndex == 0) {
				Log.i("WtxActivity", "set control bar visible");
				activity.seekLayout.setVisibility(View.VISIBLE);
				activity.seekLayout.bringToFront();
				activity.handler.sendEmptyMessageDelayed(11, 5000);
				return true;
			} else {
				activity.playbackIndex = 0;
			}
			break;
		}
		activity.rootView.invalidate();
		return true;
	}

}
