/*
 * Starts Welcome2Activity and finishes Welcome1Activity when message 1 or 4 arrives; any other
 * code is ignored.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {
	final Welcome1Activity activity;
	WelcomeHandler(Welcome1Activity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.startNextActivity(Welcome2Activity.class);
			activity.finish();
		} else if (msg.what == 4) {
			activity.startNextActivity(Welcome2Activity.class);
			activity.finish();
		}
	}


}
