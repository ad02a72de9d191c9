/*
 * A centered dialog that inflates dialog_base with a title, a message and up to two text buttons.
 * Both buttons stay hidden until setPositiveButton or setNegativeButton shows them. A button tap
 * calls its listener, if one is set, and then always dismisses the dialog. The window takes 90% of
 * the screen width and cancels on an outside touch.
 */
package com.jalnorio.fzxxnew.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tsinghua.helper.R;

public class BaseDialog extends Dialog {
	private TextView tvTitle;
	private TextView tvMessage;
	private TextView tv_bt1;
	private TextView tv_bt2;
	public BaseDialog(Context context) {
		super(context);
		initView(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public BaseDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}
	private void initView(Context context){
		View v=View.inflate(context, R.layout.dialog_base, null);
		setContentView(v);
		tvTitle=(TextView) v.findViewById(R.id.tv_title);
		tvMessage=(TextView) v.findViewById(R.id.tv_message);
		tv_bt1=(TextView) v.findViewById(R.id.tv_bt1);
		tv_bt2=(TextView) v.findViewById(R.id.tv_bt2);
		// tv_bt2 acts as the positive button and tv_bt1 as the negative one.
		tv_bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(positiveListener!=null){
					positiveListener.onClick();
				}
				dismiss();
			}
		});
		tv_bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(negativeListener!=null){
					negativeListener.onClick();
				}
				dismiss();
			}
		});
		// The buttons start hidden, so a dialog with no buttons configured shows only its title
		// and message.
		tv_bt1.setVisibility(View.GONE);
		tv_bt2.setVisibility(View.GONE);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// For example, a 1080 px wide screen gives a dialog 972 px wide.
		lp.width = (int) (dm.widthPixels * 0.9);
		lp.alpha = 1f;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}
	/**
	 * Only a count of 1 has an effect: it hides the negative button. No value shows the button
	 * again.
	 */
	public void setBtCount(int count){
		if(count==1){
			tv_bt1.setVisibility(View.GONE);
		}
	}
	public void setTitle(String text){
		if(tvTitle!=null){
			tvTitle.setText(text);
		}
	}
	public void setMessage(String text){
		if(tvMessage!=null){
			tvMessage.setText(text);
		}
	}
	public void setPositiveButton(String text,OnBtClickListner l){
		if(tv_bt2!=null){
			tv_bt2.setVisibility(View.VISIBLE);
			tv_bt2.setText(text);
		}
		// The listener is stored even when it is null. In that case the button just closes the
		// dialog.
		this.positiveListener=l;
	}
	public void setNegativeButton(String text,OnBtClickListner l){
		if(tv_bt1!=null){
			tv_bt1.setText(text);
			tv_bt1.setVisibility(View.VISIBLE);
		}
		this.negativeListener=l;
	}
	public interface OnBtClickListner{
		public void onClick();
	}
	OnBtClickListner positiveListener,negativeListener;
}
