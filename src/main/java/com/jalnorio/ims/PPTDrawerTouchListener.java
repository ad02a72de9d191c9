/*
 * Touch listener that stores the raw X on down and closes the sliding drawer on move or up once
 * isDrawerMoved returns true for the current raw X.
 */
package com.jalnorio.ims;

import android.view.MotionEvent;
import android.view.View;

class PPTDrawerTouchListener implements View.OnTouchListener {
	
	final PPTActivity2 activity;
	
	PPTDrawerTouchListener(PPTActivity2 act) {
		activity = act;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getRawX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activity.downY = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			// 滑动超过阈值时关闭抽屉并消费事件
			if (activity.isDrawerMoved(x)) {
				activity.sd.close();
				return true;
			}
			break;
		}
		
		// The listener returns false for every other event, so the view still handles them itself.
		return false;
	}
}
