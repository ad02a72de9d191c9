/*
 * Ends the profile upload step of Welcome2Activity. what 1 toasts success and any other code
 * toasts a network message; both hide the progress bar and move on to Welcome3Activity.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class UploadResultHandler extends Handler {
	final Welcome2Activity activity;
	UploadResultHandler(Welcome2Activity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.progressBar.setVisibility(View.GONE);
			activity.startNextActivity(Welcome3Activity.class);
			Toast.makeText(activity, "上传成功!", Toast.LENGTH_SHORT).show();
		} else {
			activity.progressBar.setVisibility(View.GONE);
			activity.showToast("网络出错了,跳转中...");
			activity.startNextActivity(Welcome3Activity.class);
		}
	}


}
