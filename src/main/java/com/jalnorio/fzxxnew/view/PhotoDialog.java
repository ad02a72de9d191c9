/*
 * Centered two-button dialog at 80% of the screen width. Its buttons forward taps to one
 * OnBtClickListner: onClick1 for the first button and onClick2 for the second. The title and
 * button labels are set after construction. A button tap does not dismiss the dialog, so the
 * listener decides when to close it. Tapping outside cancels it.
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

public class PhotoDialog extends Dialog {
	private TextView tv_bt1;
	private TextView tv_bt2;
	private TextView tvTitle;
	public interface OnBtClickListner{
		void onClick1();
		void onClick2();
	}
	OnBtClickListner mListener;
	
	public PhotoDialog(Context context, int themeResId) {
		super(context, themeResId);
		initView(context);
	}
	

	public PhotoDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	public PhotoDialog(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		View v=View.inflate(context, R.layout.dialog_photo, null);
		setContentView(v);
		tvTitle =(TextView) v.findViewById(R.id.tv_title);
		tv_bt1 = (TextView) v.findViewById(R.id.tv_bt1);
		tv_bt2 = (TextView) v.findViewById(R.id.tv_bt2);
		// Clicks do nothing while no listener is set. The listener is read at click time, so it
		// may be set after initView.
		tv_bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.onClick1();
				}
			}
		});
		tv_bt2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.onClick2();
				}
			}
		});

		Window w=getWindow();
		w.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams attributes = w.getAttributes();
		DisplayMetrics metrics=new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		attributes.width= (int) (metrics.widthPixels*0.8);
		attributes.alpha=1;
		w.setAttributes(attributes);
		setCanceledOnTouchOutside(true);
	}
	public void setBt1Content(String content){
		if(tv_bt1 !=null){
			tv_bt1.setText(content);
		}
	}
	public void setBt2Content(String content){
		if(tv_bt2 !=null){
			tv_bt2.setText(content);
		}
	}
	
	public void setOnBtClickListener(OnBtClickListner l){
		mListener=l;
	}


	/**
	 * This overload takes a String and writes to the layout's own title view, not to the window
	 * title.
	 */
	public void setTitle(String title) {
		if(tvTitle!=null){
			tvTitle.setText(title);
		}
	}
}
