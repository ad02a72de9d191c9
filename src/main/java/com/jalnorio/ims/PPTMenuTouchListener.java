/*
 * Closes the drawer when a touch on the menu travels far enough: ACTION_DOWN stores the raw X into
 * touchStartY, and each MOVE or UP hands the current raw X to isScrollPastThreshold, consuming the
 * event only when it returns true.
 */
package com.jalnorio.ims;

import android.view.MotionEvent;
import android.view.View;

class PPTMenuTouchListener implements View.OnTouchListener {
	final PPTActivity activity;
	
	PPTMenuTouchListener(PPTActivity pptActivity) {
		super();
		activity = pptActivity;
	}
	
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		boolean result = false;
		int x = (int) paramMotionEvent.getRawX();
		switch (0xFF&paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:// 手指压下屏幕
			activity.touchStartY = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			if ((activity.isScrollPastThreshold(x))) {
				activity.drawer.close();
				result = true;
			}
			break;
		default:
			break;
		}
		return result;
	}
}
