/*
 * A ScrollView that ignores arrow-key scrolling and touch events, so user input does not scroll
 * it. It jumps back to the top whenever its layout bounds change.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	public MyScrollView(Context context) {
		super(context);
        
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean arrowScroll(int direction) {
		return false;
	}

	/**
	 * 拦截onLayout事件
	 * @param changed
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Whenever the bounds changed, this scrolls to the top before the base layout runs.
			if(changed){
				fullScroll(ScrollView.FOCUS_UP);
			}
			super.onLayout(changed, l, t, r, b);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves touches unhandled, so dragging does not scroll this view.
		return false;
	}
}
