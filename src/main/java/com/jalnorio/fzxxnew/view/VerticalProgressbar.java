/*
 * Shows a standard ProgressBar turned a quarter turn so that it fills along the view's height:
 * onSizeChanged gives the parent the sizes swapped, and onDraw turns the canvas to match before
 * the normal drawing runs.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VerticalProgressbar extends ProgressBar {

	private int viewHeight;
	private int viewWidth;

	public VerticalProgressbar(Context context) {
		super(context);
		initView(context);
	}

	public VerticalProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VerticalProgressbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// After these two steps a point at bar position x lands at screen y = height − x, so
		// progress grows from the bottom up.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are swapped because the bar is drawn rotated.
		super.onSizeChanged(h, w, oldw, oldh);
	}
}
