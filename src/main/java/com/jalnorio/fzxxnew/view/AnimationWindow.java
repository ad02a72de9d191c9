/*
 * A PopupWindow that slides its content down from above when shown and slides it back up before it
 * really closes. Both show methods call pre_star after the window is shown. dismiss() is
 * redirected to pre_disappear, which starts the out animation and calls dis() only when that
 * animation ends. Both animations are built lazily from the content's measured height unless one
 * was set before. The default duration of 350 ms can be changed with setDurationTime, but only
 * before the default animation is first built.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class AnimationWindow extends PopupWindow {
	private View contentView;
	private Context context;
	private Animation enter_anima;
	private Animation out_anima;

	public AnimationWindow(View View, Context context) {
		super(View, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentView = View;
		this.context = context;
		init();
	}

	private int width_sreen;

	private void init() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A measure with zero (UNSPECIFIED) specs gives the content a measured width and height
		// before any layout pass. The default animations and showAsRightDown both rely on those
		// values.
		contentView.measure(0, 0);
		contentView.setLayoutParams(params);
		// The background is fully transparent. Setting any background is what lets PopupWindow
		// react to outside touches and the back key on older Android versions.
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		setOutsideTouchable(true);
		width_sreen = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		pre_star();
	}

	private void pre_star() {
		if (enter_anima == null) {
			// The content starts one full height above its place and slides to zero. For example,
			// content measured at 200 px starts at -200. The animation is cached, so a later
			// change of size or duration does not affect it.
			enter_anima = new TranslateAnimation(0, 0,
					-contentView.getMeasuredHeight(), 0);
			enter_anima.setDuration(DURATION_TIME);
		}
		contentView.startAnimation(enter_anima);
		if (showlistener != null) {
			showlistener.onShow();
		}
	}

	public void setOut_anima(Animation out_anima) {
		this.out_anima = out_anima;
	}

	public void setEnter_anima(Animation enter_anima) {
		this.enter_anima = enter_anima;
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		pre_star();
	}

	public void showAsRightDown(View anchor) {
		// xoff is counted from the anchor's left edge. With a 1080 px screen and 400 px content,
		// xoff is 680, which lines the window up with the right side of the screen only when the
		// anchor starts at x = 0.
		showAsDropDown(anchor, width_sreen - contentView.getMeasuredWidth(), 0);
	}

	@Override
	public void dismiss() {
		// The window is not closed here. The out animation runs first, and its end listener does
		// the real close.
		pre_disappear();
	}

	public void dis() {
		super.dismiss();
	}

	public void pre_disappear() {
		if (out_anima == null) {
			out_anima = new TranslateAnimation(0, 0, 0, -contentView
					.getMeasuredHeight());
			out_anima.setDuration(DURATION_TIME);
		}
		// The listener is attached on every call, so each animated dismiss ends in dis().
		out_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				dis();
			}
		});
		contentView.startAnimation(out_anima);
		// The dismiss listener fires when the slide-out starts, before the window has actually
		// closed.
		if (dislistener != null) {
			dislistener.onDis();
		}
	}

	public interface OnWindowShowListener {
		public void onShow();
	}

	public interface OnWindowDisListener {
		public void onDis();
	}

	public void SetOnWindowShowListener(OnWindowShowListener showlistener) {
		this.showlistener = showlistener;
	}

	public void SetOnWindowDisListener(OnWindowDisListener dislistener) {
		this.dislistener = dislistener;
	}

	private OnWindowDisListener dislistener;
	private OnWindowShowListener showlistener;

	/**
	 * This value is in milliseconds and is read only when a default animation is first created.
	 */
	private int DURATION_TIME = 350;

	public AnimationWindow setDurationTime(int time) {
		DURATION_TIME = time;
		return this;
	}
}
