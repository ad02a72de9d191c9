/*
 * RelativeLayout that reports each size change to an optional listener, passing the new and old
 * width and height after the base class has handled the change. It has only the constructor that
 * takes attributes, so it is built from XML layouts or with an AttributeSet.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 当屏幕发生变化时可以自带监听事件
 */
public class ResizeLayout extends RelativeLayout {

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 键盘变化监听事件接口
	 */
	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldW, int oldH);
	}

	/**
	 * 当组建大小发生变化时回调该方法
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This runs for each size change, including the first one when the view is added, where
		// oldW and oldH are 0.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}

	/**
	 * 对外配置键盘变化监听接口
	 */
	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}
}
