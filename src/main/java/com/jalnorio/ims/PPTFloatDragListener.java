/*
 * Lets the user drag the floating video layout in landscape by rewriting its RelativeLayout
 * margins, sharing drag state through fields on the activity. ACTION_DOWN stores the touch point
 * and grab offset, ACTION_MOVE repositions the layout once the finger leaves a 20 px box, and
 * ACTION_UP clears dragState. In portrait these three actions return false.
 */
package com.jalnorio.ims;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class PPTFloatDragListener implements View.OnTouchListener {
	final PPTActivity activity;
	
	PPTFloatDragListener(PPTActivity pptActivity) {
		super();
		activity = pptActivity;
	}
	
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		int x = (int) paramMotionEvent.getRawX();
		int y = (int) paramMotionEvent.getRawY();
		// Masking with 0xFF drops the pointer index bits so the base action codes match.
		switch (0xFF&paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:// 手指压下屏幕
			activity.drawer.close();
			if (!(activity.isPortrait)) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.videoLayout
						.getLayoutParams();
				activity.touchDownX = x;
				activity.touchDownY = y;
				// The grab offset keeps the finger over the same spot of the view: a touch at
				// x=300 with leftMargin 250 gives 50, so moving to x=400 sets leftMargin to 350.
				activity.grabOffsetX = x - layoutParams.leftMargin;
				activity.grabOffsetY = y - layoutParams.topMargin;
				break;
			}
			return false;
		case MotionEvent.ACTION_UP:// 手指离开屏幕
			if (!(activity.isPortrait) && activity.dragState != 0) {
				activity.dragState = 0;
				break;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!(activity.isPortrait)) {
				// 移动距离过小时不拖动
				if ((Math.abs(activity.touchDownX - x) <= 20)
						&& (Math.abs(activity.touchDownY - y) <= 20)) {
					return true;
				}
				activity.dragState = 1;
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.videoLayout
						.getLayoutParams();
				layoutParams.leftMargin = (x - activity.grabOffsetX);
				layoutParams.topMargin = (y - activity.grabOffsetY);
				layoutParams.rightMargin = -activity.itemHeight;
				layoutParams.bottomMargin = -activity.itemWidth;
				activity.videoLayout.setLayoutParams(layoutParams);
				break;
			}
			return false;
		default:
			break;
		}
		// Unrecognised actions also reach here, so they too cause a redraw and are consumed.
		activity.rootLayout.invalidate();
		return true;
	}
}
