/*
 * Touch listener that stores the raw X in lastY on down and passes the raw X of each move and up
 * to seekByDrawer. It always returns false, so the view still receives the events.
 */
package com.jalnorio.ims;

import android.view.MotionEvent;
import android.view.View;

class PPTSeekTouchListener2 implements View.OnTouchListener {
	
	final PPTActivity2 activity;
	
	PPTSeekTouchListener2(PPTActivity2 act) {
		activity = act;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activity.lastY = (int) event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getRawX();
			activity.seekByDrawer( x );
			break;
		}
		return false;
	}
}
