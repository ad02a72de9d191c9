/*
 * On message 1, calls startActivityAndFinish with MainFragmentActivity. Every message, including
 * 1, then hides the progress bar of Welcome3Activity.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class Welcome3Handler extends Handler {
	final Welcome3Activity activity;
	Welcome3Handler(Welcome3Activity activity){
		this.activity = activity;	
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.startActivityAndFinish(MainFragmentActivity.class);
		}
		activity.progressBar.setVisibility(View.GONE);
	}

}
