/*
 * Centered dialog at 90% of the screen width, with a title, a message and up to two buttons that
 * start hidden. setNegativeButton shows and labels the first button, and setPositiveButton the
 * second. Each tap runs the matching listener, if one is set, and then dismisses the dialog.
 * Whichever constructor is used, the context must be an Activity, because the display size is read
 * through a cast.
 */
package com.jalnorio.fzxxnew.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tsinghua.helper.R;

public class PromptDialog extends Dialog {

	public PromptDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public PromptDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	public PromptDialog(Context context) {
		super(context);
		initView(context);
	}

	private TextView tv_bt1;
	private TextView tv_bt2;
	private TextView tvTitle;
	private TextView tvMessage;

	public interface OnBtClickListner {
		void onClick();
	}

	OnBtClickListner positiveListener;
	OnBtClickListner negativeListener;

	private void initView(Context context) {
		View v = View.inflate(context, R.layout.dialog_prompt, null);
		setContentView(v);
		tvTitle = (TextView) v.findViewById(R.id.tv_title);
		tvMessage = (TextView) v.findViewById(R.id.tv_message);
		tv_bt1 = (TextView) v.findViewById(R.id.tv_bt1);
		tv_bt2 = (TextView) v.findViewById(R.id.tv_bt2);
		// tv_bt2 is the positive button and tv_bt1 the negative one. The listener runs before
		// dismiss, so it still sees the dialog open.
		tv_bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (positiveListener != null) {
					positiveListener.onClick();
				}
				dismiss();
			}
		});
		tv_bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (negativeListener != null) {
					negativeListener.onClick();
				}
				dismiss();
			}
		});
		// Both buttons stay hidden until their setter is called, so a dialog with neither set
		// shows no buttons.
		tv_bt1.setVisibility(View.GONE);
		tv_bt2.setVisibility(View.GONE);

		Window w = getWindow();
		w.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams attributes = w.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		attributes.width = (int) (metrics.widthPixels * 0.9);
		attributes.alpha = 1;
		w.setAttributes(attributes);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Only a count of 1 has any effect: it hides the negative button. Calling setNegativeButton
	 * afterwards makes that button visible again, so call order matters.
	 */
	public void setBtCount(int count) {
		if (count == 1) {
			tv_bt1.setVisibility(View.GONE);
		}
	}

	public void setMessage(String message) {
		if (tvMessage != null) {
			tvMessage.setText(message);
		}
	}

	public void setNegativeButton(String message, OnBtClickListner l) {
		if (tv_bt1 != null) {
			tv_bt1.setText(message);
			tv_bt1.setVisibility(View.VISIBLE);
		}
		// The listener is stored even if the button view is missing. Passing null clears it, and
		// the tap then only dismisses.
		negativeListener = l;
	}

	public void setPositiveButton(String message, OnBtClickListner l) {
		if (tv_bt2 != null) {
			tv_bt2.setVisibility(View.VISIBLE);
			tv_bt2.setText(message);
		}
		positiveListener = l;
	}

	public void setTitle(String title) {
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}
}
