/*
 * Touch listener that lets the user drag the video layout while it is not full screen, keeping the
 * drag start, offset and state on the activity.
 */
package com.jalnorio.ims;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class PPTDragTouchListener implements View.OnTouchListener {
	
	final PPTActivity2 activity;
	
	PPTDragTouchListener(PPTActivity2 act) {
		activity = act;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 小窗口状态下不响应拖动
			activity.sd.close();
			if (activity.isFull)
				return false;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.videoLayout.getLayoutParams();
			activity.dragStartX = x;
			activity.dragStartY = y;
			// The offset between the finger and the layout's margins is kept, so the window moves
			// with the finger instead of jumping its corner to it.
			activity.dragOffsetX = x - lp.leftMargin;
			activity.dragOffsetY = y - lp.topMargin;
			break;
		case MotionEvent.ACTION_MOVE:
			// 如果以及是小，则不拖动
			if (activity.isFull)
				return false;
			// Moves within 20 px of the start on both axes are consumed but ignored, so a tap is
			// not taken as a drag.
			if (Math.abs(activity.dragStartX - x) <= 20
					&& Math.abs(activity.dragStartY - y) <= 20) {
				return true;
			}
			activity.dragState = 1;
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) activity.videoLayout.getLayoutParams();
			lp2.leftMargin = x - activity.dragOffsetX;
			lp2.topMargin = y - activity.dragOffsetY;
			lp2.rightMargin = -activity.itemHeight;
			lp2.bottomMargin = -activity.itemWidth;

			activity.videoLayout.setLayoutParams(lp2);
			break;
		case MotionEvent.ACTION_UP:
			if (activity.isFull)
				return false;
			// An UP without a drag returns false, so the touch can still be handled as an ordinary
			// click.
			if (activity.dragState != 0) {
				activity.dragState = 0;
			} else {
				return false;
			}
			break;
		}
		activity.rootLayout.invalidate();
		return true;
	}
}
