/*
 * Turns drags on a view into seeks: ACTION_DOWN stores the raw X into previousY, and each MOVE or
 * UP passes the current raw X to seekByScroll. Returning false lets the view's own touch handling
 * run.
 */
package com.jalnorio.ims;

import android.view.MotionEvent;
import android.view.View;

class PPTSeekTouchListener implements View.OnTouchListener {
	final PPTActivity activity;
	
	PPTSeekTouchListener(PPTActivity pptActivity) {
		super();
		activity = pptActivity;
	}
	
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		switch (0xFF & paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:// 手指压下屏幕
			activity.previousY = (int) (paramMotionEvent.getRawX());
			break;
			
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:// 手指离开屏幕
			activity.seekByScroll((int) (paramMotionEvent.getRawX()));
			break;
		default:
			break;
		}
		return false;
	}
}
