/*
 * A TextView that replaces its measured height with its own estimate. The estimate is the number
 * of wrapped lines, found by comparing the text width with the display width, times the line
 * height plus spacing. setBqCount adds two 'v' characters of width to the measured string for each
 * unit of the count. The measured width from TextView is kept.
 */
package com.jalnorio.fzxxnew.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.DensityUtil;

public class MeasureTextView extends TextView {
	private Context context;
	private int bqCount = 0;

	public MeasureTextView(Context context) {
		super(context);

		this.context = context;
	}

	public MeasureTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public MeasureTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
	}

	/**
	 * Lines = ceil(textWidth / (screenWidth - left padding - 13 dp) + 0.3). For example, a ratio
	 * of 1.8 gives ceil(2.1) = 3 lines, and 1.6 gives 2. Each line then counts as descent - ascent
	 * plus as many dp as there are lines, so the extra spacing grows with the line count.
	 */
	private float getMaxLineHeight(String s) {
		WindowManager wm = ((Activity) context).getWindowManager();
		float width = wm.getDefaultDisplay().getWidth();
		float left = getPaddingLeft();
		float right = getPaddingRight();
		float margin = DensityUtil.dip2px(context, 13);
		double dv = getPaint().measureText(s)
				/ (width - left - margin) + 0.3;
		int a = (int) Math.ceil(dv);
		return a
				* (getPaint().getFontMetrics().descent
						- getPaint().getFontMetrics().ascent + DensityUtil.dip2px(context, a));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The estimate is applied only once a Layout exists. Before that, super's measured height
		// stands.
		if (getLayout() != null) {
			String bq = "";
			for (int i = 0; i < bqCount; i++) {
				bq += "vv";
			}
			AppLog.info(TAG, "表情条目:" + bqCount);
			int height = (int) FloatMath.ceil(getMaxLineHeight(getText()
					.toString()
					+ bq))
					+ getCompoundPaddingTop() + getCompoundPaddingBottom();
			// The compound top and bottom paddings are added to the estimated text height, and the
			// width from super is kept unchanged.
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	private static final String TAG = "MeasureTextView";

	public void setBqCount(int count) {
		this.bqCount = count;
	}
}
