/*
 * A ViewGroup that stacks all its children at full size and keeps exactly one visible. Next and
 * previous go through rotateTo, which wraps around or stops at the ends, switches with toScreen
 * and then animates the new screen in. The view takes every touch for itself.
 */
package com.jalnorio.ims.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows one of its children ("screens") at a time, all filling the view. A screen change turns
 * the view about its vertical axis by the set angle. A horizontal drag turns the shown screen with
 * the finger; on release it turns back and the listener gets -1 (dragged right: previous), 1
 * (dragged left: next) or 0 (a tap).
 */
public class CYRotateView extends ViewGroup {

	public interface CYRotateViewTouchUpListener {
		void TouchUpListener(int i);
	}

	private int currentScreen = 0;
	/**
	 * Degrees the entering screen starts at, and the most a full-width drag turns the shown
	 * screen.
	 */
	private float rotateAngle = 90f;
	private boolean needCirculate = true;
	private CYRotateViewTouchUpListener touchUpListener;
	private float downX;
	private boolean dragging;
	private final int touchSlop;

	public CYRotateView(Context context) {
		this(context, null);
	}

	public CYRotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRotateViewTouchUpListener(CYRotateViewTouchUpListener listener) {
		this.touchUpListener = listener;
	}

	public void setRoateAngle(float angle) {
		this.rotateAngle = angle;
	}

	public void setIsNeedCirculate(boolean circulate) {
		this.needCirculate = circulate;
	}

	public void rorateToNext() {
		rotateTo(currentScreen + 1, 1);
	}

	public void rorateToPre() {
		rotateTo(currentScreen - 1, -1);
	}

	private void rotateTo(int screen, int direction) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// Out of range: with 3 children, -1 wraps to (-1+3)%3 = 2 and 3 wraps to 0. The formula
		// handles one step past either end, which is all next and previous produce.
		if (screen < 0 || screen >= count) {
			if (!needCirculate) {
				return;
			}
			screen = (screen + count) % count;
		}
		toScreen(screen);
		View shown = getChildAt(currentScreen);
		// The new screen starts turned away from the direction of travel (next with the default
		// angle: -90°) and turns to face the viewer in 300 ms.
		shown.setRotationY(-direction * rotateAngle);
		shown.animate().rotationY(0).setDuration(300).start();
	}

	public void toScreen(int screen) {
		int count = getChildCount();
		if (screen < 0 || screen >= count) {
			return;
		}
		currentScreen = screen;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Clears any turn left by a drag, so a screen shown later starts flat.
			child.setRotationY(0);
			child.setVisibility(i == screen ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Keeps the current index when it exists. Adding the first child shows it, since min(0, 0)
		// is 0, and every later child is added hidden.
		toScreen(Math.min(currentScreen, getChildCount() - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Always true, so every gesture, taps included, comes to onTouchEvent here and none
		// reaches the children.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View shown = getChildCount() > currentScreen ? getChildAt(currentScreen) : null;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getX() - downX;
			// Movement within the system touch slop counts as a tap. Once past the slop, the
			// gesture stays a drag until release, even if the finger comes back.
			if (Math.abs(dx) > touchSlop) {
				dragging = true;
			}
			if (dragging && shown != null && getWidth() > 0) {
				// The turn is the share of the width, clamped to ±1: a 540 px drag on a 1080 px
				// view turns the screen 0.5 × 90 = 45°.
				float share = Math.max(-1f, Math.min(1f, dx / getWidth()));
				shown.setRotationY(share * rotateAngle);
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			float dx = ev.getX() - downX;
			if (shown != null) {
				shown.animate().rotationY(0).setDuration(200).start();
			}
			// A cancel only undoes the turn; only a real release informs the listener.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && touchUpListener != null) {
				int result = 0;
				if (dragging) {
					result = dx > 0 ? -1 : 1;
				}
				touchUpListener.TouchUpListener(result);
			}
			dragging = false;
			return true;
		}
		}
		return super.onTouchEvent(ev);
	}
}
