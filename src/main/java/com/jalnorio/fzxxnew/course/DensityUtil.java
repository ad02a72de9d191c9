/*
 * Converts dp to pixels using the display density of the given context. The other three methods
 * only forward to dip2px.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DensityUtil {

	/**
	 * dp 转 px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: at density 2.0, 10.3 dp gives 21.1, so
		// 21 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dipToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int dpToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int toPixels(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}
}
