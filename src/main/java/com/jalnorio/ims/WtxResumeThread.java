/*
 * Resumes from startOffset by setting playPosition, seeking the native player, and posting message
 * 5 with the same position.
 */
package com.jalnorio.ims;

import android.os.Message;

import com.jalnorio.wtxplayer.JNIClass;

/**
 * Thread for resuming video player from certain position.
 *
 */
class WtxResumeThread extends Thread {

	WtxBaseActivity activity;

	WtxResumeThread(WtxBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The offset is scaled by 1000, so 90 gives 90000.
		activity.playPosition = activity.startOffset * 1000;
		JNIClass.seek(activity.startOffset * 1000);
		Message message = new Message();
		message.what = 5;
		message.arg1 = activity.startOffset * 1000;
		if (activity.handler != null) {
			activity.handler.sendMessage(message);
		}
	}

}
