/*
 * Progress bar that draws a reached segment, the percentage text and an unreached segment in one
 * row. setMax and setProgress accept only in-range values and schedule a redraw with
 * postInvalidate. onMeasure derives the height from the text size.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage drawn after the reached part. setMax may be called
 * from any thread.
 */
public class NumberProgressBar extends View {
	private int max = 100;
	private int progress = 0;
	private Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		reachedPaint.setColor(Color.rgb(66, 145, 241));
		unreachedPaint.setColor(Color.rgb(204, 204, 204));
		textPaint.setColor(Color.rgb(66, 145, 241));
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setMax(int max) {
		// Non-positive values are ignored, which keeps max usable as the divisor in onDraw.
		if (max > 0) {
			this.max = max;
			postInvalidate();
		}
	}

	public void setProgress(int progress) {
		// Out-of-range progress is dropped, not clamped.
		if (progress >= 0 && progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is 1.6 text sizes plus vertical padding; for example, 12sp at scaled density 2
		// gives 24 px text and a 38 px row plus padding.
		int height = (int) (textPaint.getTextSize() * 1.6f) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		float barHeight = Math.max(2f, textPaint.getTextSize() / 4f);
		// progress * 100L is computed in long before dividing, so large values cannot overflow;
		// for example, 37 of 200 shows 18%.
		String text = (int) (progress * 100L / max) + "%";
		float textWidth = textPaint.measureText(text);
		float gap = textPaint.getTextSize() / 3f;
		// The bar's travel excludes the text width and both gaps, so at full progress the text
		// ends one gap before right and no unreached part is drawn.
		float reachedEnd = left + (right - left - textWidth - 2 * gap) * progress / max;
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		float textStart = reachedEnd + gap;
		// Subtracting half of descent plus ascent centres the glyphs vertically on centerY.
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + gap;
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
		}
	}
}
