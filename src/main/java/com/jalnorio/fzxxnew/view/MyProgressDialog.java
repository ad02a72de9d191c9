/*
 * Shows a download-progress dialog at 90% of the screen width, with a progress bar and text fields
 * for the current value, the maximum and a percentage. setMax and setProgress store the value and
 * update the bar at once. They then post a message so the handler rewrites the text fields later.
 * The text therefore shows the field values at the time the message is handled, not when it was
 * sent.
 */
package com.jalnorio.fzxxnew.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;

public class MyProgressDialog extends Dialog {
	private TextView tvMessage;
	private ProgressBar pbProgress;
	TextView tvProgress;
	TextView tvMax;
	TextView tvPercent;
	int currentProgress;
	int mMax;

	public MyProgressDialog(Context context, int themeResId) {
		super(context, themeResId);
		// The context must be an Activity, because initView casts it to read the display size.
		initView(context);
	}

	public MyProgressDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	public MyProgressDialog(Context context) {
		super(context, R.style.commentDialog );
		initView(context);
	}

	private void initView(Context context) {
		View v = View.inflate(context, R.layout.dialog_progress, null);
		setContentView(v);
		setTitle("正在下载更新");
		tvMessage = (TextView) v.findViewById(R.id.message);
		pbProgress = (ProgressBar) v.findViewById(R.id.progress);
		tvPercent = (TextView) v.findViewById(R.id.percent);
		tvProgress = (TextView) v.findViewById(R.id.tv_progress);
		tvMax = (TextView) v.findViewById(R.id.tv_max);

		// Width is 90% of the default display's pixel width, so 1080 px gives 972. A context that
		// is not an Activity makes the cast throw ClassCastException.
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
	 * The Handler binds to the looper of the thread that builds the dialog. What 0 redraws the
	 * progress and percent texts, and what 1 redraws the maximum.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(tvProgress != null){
					tvProgress.setText(currentProgress+"");
				}
				if(tvPercent != null){
					// Integer division truncates, so progress 37 of max 200 gives 3700/200 = 18,
					// shown as "18%".
					tvPercent.setText(currentProgress*100/mMax+"%");
				}
				break;
			case 1:
				if(tvMax != null){
					tvMax.setText(mMax+"");
				}
				break;
			}
		};
	};
	public void setMax(int max) {
		mMax = max;
		if (pbProgress != null) {
			pbProgress.setMax(max);
		}
		handler.sendEmptyMessage(1);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	public void setProgress(int progress) {
		currentProgress = progress;
		if (pbProgress != null) {
			pbProgress.setProgress(progress);
		}
		handler.sendEmptyMessage(0);
	}
}
