/*
 * Gives a reply TextView a pressed look while it is touched. ACTION_DOWN sets the active icon and
 * blue text. ACTION_MOVE keeps that look while the pressed flag is set; any other event restores
 * the grey icon and text. It returns false, so the touch still reaches the view's own click
 * handling.
 */
package com.jalnorio.fzxxnew.adapter;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tsinghua.helper.R;

class ReplyTouchListener implements View.OnTouchListener {
	boolean pressed;
	final ReplyController parent;
	final TextView textView;

	ReplyTouchListener(ReplyController replyController, TextView textView) {
		parent = replyController;
		this.textView = textView;
		pressed = false;
	}

	public boolean onTouch(View view, MotionEvent motionevent) {
		// 0 is MotionEvent.ACTION_DOWN.
		if (motionevent.getAction() == 0) {
			pressed = true;
			Drawable drawable = parent.context.getApplicationContext().getResources().getDrawable(R.drawable.reply_ico2_32_24);
			textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			textView.setTextColor(0xff037fc2);
		} else if (!pressed || motionevent.getAction() != 2) {
			pressed = false;
			Drawable drawable = parent.context.getApplicationContext().getResources().getDrawable(R.drawable.reply_ico1_32_24);
			textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			textView.setTextColor(0xff8f8f8f);
		}
		return false;
	}
}
