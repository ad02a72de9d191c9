/*
 * Draws on top of whatever the ImageView shows: a red dot at the pointer and a red 2 dp path
 * holding every line drawn since the last reset. Fractions become pixels using the view's size at
 * call time, so a call made before layout lands at 0, 0. postInvalidate lets these methods be
 * called off the UI thread.
 */
package com.jalnorio.ims.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Transparent layer over a slide that replays the lecturer's pointer: updatePoint moves the
 * pointer, DrawPath draws a line from the last point to the new one, reset clears both. Points are
 * shares (0..1) of the view's width and height.
 */
public class MouseImageView extends ImageView {
	private final Path path = new Path();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no pointer is shown; onDraw skips the dot then.
	 */
	private float pointX = -1;
	private float pointY = -1;
	private boolean pathStarted;

	public MouseImageView(Context context) {
		super(context);
		init();
	}

	public MouseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MouseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		linePaint.setColor(Color.RED);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		pointPaint.setColor(Color.RED);
		pointPaint.setStyle(Paint.Style.FILL);
	}

	public void DrawPath(float x, float y) {
		float px = x * getWidth();
		float py = y * getHeight();
		if (!pathStarted) {
			// A stroke begins at the last pointer position. After updatePoint(0.5, 0.5) on a
			// 200×100 view, DrawPath(0.6, 0.5) draws a line from (100, 50) to (120, 50).
			if (pointX >= 0) {
				path.moveTo(pointX, pointY);
			} else {
				path.moveTo(px, py);
			}
			pathStarted = true;
		}
		path.lineTo(px, py);
		pointX = px;
		pointY = py;
		postInvalidate();
	}

	public void updatePoint(float x, float y) {
		pointX = x * getWidth();
		pointY = y * getHeight();
		// The next DrawPath begins a new stroke from here; earlier strokes stay in the path.
		pathStarted = false;
		postInvalidate();
	}

	public void reset() {
		path.reset();
		pathStarted = false;
		pointX = -1;
		pointY = -1;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, linePaint);
		if (pointX >= 0) {
			canvas.drawCircle(pointX, pointY, 4 * getResources().getDisplayMetrics().density, pointPaint);
		}
	}
}
