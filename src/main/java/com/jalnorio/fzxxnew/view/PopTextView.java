/*
 * TextView that, on a long press, tints itself grey and shows a small animated "复制" popup above
 * itself. Tapping the popup dismisses it and copies the text to the clipboard with a toast. The
 * isReply flag, set through setReply, controls two things: whether copying keeps the part before
 * the first colon, and which background color comes back when the popup closes. The long-click
 * listener is installed in onAttachedToWindow, so it exists only once the view is attached.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;

public class PopTextView extends TextView {
	protected static final String TAG = "PopTextView";
	PopupWindow pw;
	boolean isReply;

	public PopTextView(Context context) {
		super(context);
	}

	public PopTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * pw is cleared only when it was showing; a popup that is not showing keeps its reference.
	 */
	final void dismissPopupWindow() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
			pw = null;
		}
	}

	public void copy(String s, Context mContext) {
		ClipboardManager clipboard = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// With isReply false, "user: hi " is trimmed to "user: hi" and only the text after the
		// first colon, " hi", is copied. With no colon, indexOf gives -1, so the whole string is
		// copied.
		String str = s.trim();
		if (isReply) {
			// 回复内容复制不去冒号
			clipboard.setText(str);
		} else {
			// 分享内容复制去冒号
			clipboard.setText(str.subSequence(str.indexOf(":") + 1, str.length()));

		}
		Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest value: 9 dp at density 1.5 gives 13.5
		// + 0.5, which becomes 14.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding the other way: 100 px at density 1.5 gives 66.67 + 0.5, which truncates to
		// 67.
		return (int) (pxValue / scale + 0.5f);
	}

	public String getString() {
		return getText().toString();
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This replaces any long-click listener set earlier, including one set before the view was
		// attached.
		setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(final View v) {
				v.setBackgroundColor(Color.parseColor("#cc898989"));

				TextView view = new TextView(getContext());
				view.setBackgroundResource(R.drawable.chat_pop);
				view.setText("复制");
				view.setTextColor(Color.parseColor("#ffffff"));
				view.setPadding(0, 0, 0, dip2px(getContext(), 9));
				view.setGravity(Gravity.CENTER);
				view.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dismissPopupWindow();
						copy(getText().toString(), getContext());
					}
				});
				int h = dip2px(getContext(), 47);
				int w = dip2px(getContext(), 67);
				// The popup is 67 by 47 dp, or 134 by 94 px at density 2.0. Being focusable and
				// outside-touchable with a transparent background lets an outside touch dismiss
				// it, which runs the background reset below.
				pw = new PopupWindow(view, w, h, true);
				pw.setBackgroundDrawable(new ColorDrawable(0));
				pw.setFocusable(true);
				pw.setOutsideTouchable(true);
				pw.update();
				pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						if (isReply) {
							//弹窗消失将自身设为#ffffff
							PopTextView.this.setBackgroundColor(Color.parseColor("#ffffff"));
						} else {
							PopTextView.this.setBackgroundColor(Color.parseColor("#F0F0F0"));
						}
						
					}
				});
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1);
				alphaAnimation.setDuration(150);

				// The popup grows from half size to full, pivoting on the left edge at mid-height,
				// while fading in from 0.4 opacity. Both take 150 ms.
				ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f,
						0.5f, 1f, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(150);

				AnimationSet set = new AnimationSet(false);
				set.addAnimation(alphaAnimation);
				set.addAnimation(scaleAnimation);
				view.startAnimation(set);

				// 1. 得到控件在整个屏幕上的位置
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// 2. 进行偏移
				Log.d(TAG, "-->" + v.getWidth() / 2);
				// x is the view's horizontal center on screen and y is its top minus the popup
				// height. So the popup's left edge starts at the view's center and its bottom
				// meets the view's top.
				pw.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
						+ v.getWidth() / 2, location[1] - pw.getHeight());

				// Returning false reports the long click as not consumed.
				return false;
			}
		});
	}

	public void setReply(boolean isReply) {
		this.isReply = isReply;
	}
}
