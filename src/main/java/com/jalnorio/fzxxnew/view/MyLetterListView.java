/*
 * Vertical index bar that draws "#" and A to Z in equal rows. onDraw highlights the row held in
 * chosen. onTouchEvent maps the finger's y to a row, stores it in chosen, redraws and tells the
 * listener. Down and move events report only when the row changes; up or cancel clears the
 * highlight and reports the end.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Alphabet side bar ("#", A to Z). Touching or dragging over it reports the letter under the
 * finger; lifting the finger reports the end.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s, float x, float y);

		void onTouchingLetterEnd();
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	private Paint paint = new Paint();
	/**
	 * -1 means no letter is highlighted.
	 */
	private int chosen = -1;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division: a height of 540 over 27 letters gives 20 px rows, and any leftover
		// pixels stay empty at the bottom.
		int singleHeight = height / LETTERS.length;
		paint.setAntiAlias(true);
		// Text is 70% of a row but never under 10, so on a very short bar the letters can overlap.
		paint.setTextSize(Math.max(10f, singleHeight * 0.7f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.parseColor("#3399ff") : Color.DKGRAY);
			paint.setFakeBoldText(i == chosen);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// y is the text baseline, so each letter sits on the bottom edge of its own row.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		// Scales by the full height rather than singleHeight; for example, y 270 of 540 gives
		// index 13, "M". Dragging below the view gives 27 or more, which the range check ignores.
		int index = (int) (y / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			invalidate();
			if (listener != null) {
				listener.onTouchingLetterEnd();
			}
			return true;
		}
		if (index >= 0 && index < LETTERS.length && index != chosen) {
			chosen = index;
			invalidate();
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index], event.getX(), y);
			}
		}
		// Consuming every event, including the down, is what makes the later move and up events
		// arrive here.
		return true;
	}
}
