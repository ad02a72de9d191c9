/*
 * A full-width dialog pinned to the bottom of the screen that holds the comment_input layout: a
 * FaceRelativeLayout with a text field, a send button and a face-choice panel. The send button
 * only notifies the listener and leaves the dialog open. Reading or clearing the text is left to
 * the caller through getEditText. Closing the dialog hides the soft keyboard and the face panel
 * before the real dismiss.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.example.facedemo.FaceRelativeLayout;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.AppLog;

public class CommentDialog extends Dialog {

	onBtClickListener mListener;

	public interface onBtClickListener {
		public void onBtClick();
	}

	private FaceRelativeLayout rlchat;
	private EditText et_comment;

	public CommentDialog(Context context) {
		super(context);
		initView(context);
	}

	public CommentDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public CommentDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	private View view;
	private static final String TAG = "CommentDialog";

	private void initView(Context context) {

		View v = View.inflate(context, R.layout.comment_input, null);
		setContentView(v);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		lp.width = (int) (dm.widthPixels * 1);
		lp.alpha = 1f;
		window.setAttributes(lp);

		rlchat = (FaceRelativeLayout) v.findViewById(R.id.rlchat);
		// This keeps the face-choice panel so that dismiss can hide it and it does not reappear
		// open the next time.
		view = rlchat.findViewById(R.id.ll_facechoose);
		et_comment = (EditText) rlchat.findViewById(R.id.et_sendmessage);
		Button btn_send = (Button) rlchat.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike BaseDialog's buttons, sending does not dismiss the dialog.
				if (mListener != null) {
					mListener.onBtClick();
				}
			}
		});
		setCanceledOnTouchOutside(true);
	}

	public EditText getEditText() {
		return et_comment;
	}

	/**
	 * The caller passes the keyboard state so that FaceRelativeLayout can update its face button
	 * to match.
	 */
	public void updateBtnFace(boolean isKeyBoardVisible) {

		rlchat.updateBtnFace(isKeyBoardVisible);
	}

	public void setOnBtClickListener(onBtClickListener l) {
		this.mListener = l;
	}

	private InputMethodManager mInputMethodManager;

	@Override
	public void dismiss() {
		AppLog.info(TAG, "Dismiss");
		mInputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the focused view's window token before the dialog goes
		// away, so it does not stay on screen afterwards.
		mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), 0);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		super.dismiss();
	}

}
