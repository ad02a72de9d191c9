// Stand-in for jfeinstein10's SlidingMenu: a FrameLayout holding the menu views behind the content
// view. Opening the menu shifts the content aside (to all but the behind offset) and shows the menu
// under it; showContent puts it back. A sideways swipe opens the menu (anywhere with
// TOUCHMODE_FULLSCREEN, from the edge otherwise); a touch on the shifted content closes it. The
// menu opens at once, without a slide.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Tracks one open state (closed, primary or secondary menu). open applies it by showing one menu
 * and shifting the content's translationX by the view width minus behindOffset. setBehindOffsetRes
 * and onSizeChanged re-apply that state so the shift follows size changes. Touch handling stores
 * the down point and lets swipeTarget pick a menu from a sideways move. It then intercepts the
 * gesture, so a release opens that menu or, on the shifted content, closes it. The library's
 * SlidingMenu is a RelativeLayout, not a FrameLayout.
 */
public class SlidingMenu extends FrameLayout {

	/** setMode: the menu on the left, on the right, or a menu on each side (secondary on the right). */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	/** setTouchModeAbove: where on the content a swipe opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private static final int CLOSED = 0, MENU_OPEN = 1, SECONDARY_OPEN = 2;

	private View content;
	private View menu;
	private View secondaryMenu;
	private Drawable shadow;
	private Drawable secondaryShadow;
	private int shadowWidth;
	private int behindOffset;
	private int mode = LEFT;
	private int touchMode = TOUCHMODE_MARGIN;
	private int openState = CLOSED;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	private final int touchSlop;
	private final int edgeWidth;
	private float downX, downY;
	private int swipeOpens = CLOSED;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	/** The view shown above the menus (the activity's content). */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The primary menu, behind the content. */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		addBehind(view);
	}

	public void setSecondaryMenu(int layoutId) {
		if (secondaryMenu != null) {
			removeView(secondaryMenu);
		}
		secondaryMenu = inflate(getContext(), layoutId, null);
		addBehind(secondaryMenu);
	}

	private void addBehind(View view) {
		view.setVisibility(GONE);
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		updateMenuMargins();
	}

	/** Each menu spans the width the shifted content leaves free on its side. */
	private void updateMenuMargins() {
		setMargins(menu, mode == RIGHT);
		setMargins(secondaryMenu, true);
	}

	private void setMargins(View view, boolean onRight) {
		if (view != null) {
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			params.leftMargin = onRight ? behindOffset : 0;
			params.rightMargin = onRight ? 0 : behindOffset;
			view.setLayoutParams(params);
		}
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		updateMenuMargins();
		if (openState != CLOSED) {
			open(openState);
		}
	}

	/** The menu opens at once, without a slide to fade over, so there is nothing to fade. */
	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		updateMenuMargins();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public void toggle() {
		if (openState != CLOSED) {
			showContent();
		} else {
			open(MENU_OPEN);
		}
	}

	public void showContent() {
		if (openState == CLOSED) {
			return;
		}
		openState = CLOSED;
		if (menu != null) {
			menu.setVisibility(GONE);
		}
		if (secondaryMenu != null) {
			secondaryMenu.setVisibility(GONE);
		}
		if (content != null) {
			content.setTranslationX(0);
		}
		invalidate();
		if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	private void open(int which) {
		View shown = which == MENU_OPEN ? menu : secondaryMenu;
		View hidden = which == MENU_OPEN ? secondaryMenu : menu;
		if (shown == null) {
			return;
		}
		boolean wasOpen = openState == which;
		openState = which;
		shown.setVisibility(VISIBLE);
		if (hidden != null) {
			hidden.setVisibility(GONE);
		}
		boolean onRight = which == SECONDARY_OPEN || mode == RIGHT;
		if (content != null) {
			int shift = Math.max(0, getWidth() - behindOffset);
			content.setTranslationX(onRight ? -shift : shift);
		}
		invalidate();
		if (!wasOpen && openedListener != null) {
			openedListener.onOpened();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (openState != CLOSED) {
			open(openState);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (openState == CLOSED || content == null) {
			return;
		}
		float left = content.getLeft() + content.getTranslationX();
		float right = left + content.getWidth();
		boolean onRight = openState == SECONDARY_OPEN || mode == RIGHT;
		Drawable edge = openState == SECONDARY_OPEN ? secondaryShadow : shadow;
		if (edge != null) {
			if (onRight) {
				edge.setBounds((int) right, 0, (int) right + shadowWidth, getHeight());
			} else {
				edge.setBounds((int) left - shadowWidth, 0, (int) left, getHeight());
			}
			edge.draw(canvas);
		}
	}

	private boolean onShiftedContent(float x) {
		if (content == null) {
			return false;
		}
		float left = content.getLeft() + content.getTranslationX();
		return x >= left && x < left + content.getWidth();
	}

	/** Which menu a sideways move from the down point opens, or CLOSED. */
	private int swipeTarget(MotionEvent event) {
		float dx = event.getX() - downX;
		if (openState != CLOSED || touchMode == TOUCHMODE_NONE || Math.abs(dx) <= touchSlop
				|| Math.abs(dx) <= Math.abs(event.getY() - downY)) {
			return CLOSED;
		}
		boolean fullscreen = touchMode == TOUCHMODE_FULLSCREEN;
		boolean fromLeft = fullscreen || downX < edgeWidth;
		boolean fromRight = fullscreen || downX > getWidth() - edgeWidth;
		if (dx > 0 && fromLeft && mode != RIGHT) {
			return MENU_OPEN;
		}
		if (dx < 0 && fromRight) {
			return mode == RIGHT ? MENU_OPEN : mode == LEFT_RIGHT ? SECONDARY_OPEN : CLOSED;
		}
		return CLOSED;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			swipeOpens = CLOSED;
			return openState != CLOSED && onShiftedContent(downX);
		case MotionEvent.ACTION_MOVE:
			swipeOpens = swipeTarget(event);
			return swipeOpens != CLOSED;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			swipeOpens = CLOSED;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (swipeOpens == CLOSED) {
				swipeOpens = swipeTarget(event);
			}
			return true;
		// The library drags the content with the finger during a swipe and settles it on release.
		// Here nothing moves while the finger moves, and the menu chosen by swipeTarget opens only
		// when the finger lifts.
		case MotionEvent.ACTION_UP:
			if (swipeOpens != CLOSED) {
				open(swipeOpens);
			} else if (openState != CLOSED && onShiftedContent(event.getX())) {
				showContent();
			}
			swipeOpens = CLOSED;
			return true;
		default:
			swipeOpens = CLOSED;
			return true;
		}
	}
}
