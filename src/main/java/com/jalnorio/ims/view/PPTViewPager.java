/*
 * A ViewPager that adds no behaviour; its two constructors let it be made in code or from a
 * layout.
 */
package com.jalnorio.ims.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Slide pager of the three-screen player, built in code.
 */
public class PPTViewPager extends ViewPager {

	public PPTViewPager(Context context) {
		super(context);
	}

	public PPTViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
