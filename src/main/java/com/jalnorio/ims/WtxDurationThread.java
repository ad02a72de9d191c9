package com.jalnorio.ims;

import android.os.Message;

import com.jalnorio.wtxplayer.JNIClass;

/**
 * Thread for getting total time length of the media file.
 *
 */
class WtxDurationThread extends Thread {

	WtxBaseActivity activity;

	WtxDurationThread(WtxBaseActivity activity) {
		this.activity = activity;
	}

	public void run() {
		int time = 0;
		// Polls every 500 ms until getTotleTime is positive or the activity finishes.
		while (!activity.isFinishing()) {
			time = JNIClass.getTotleTime();
			if (time > 0) {
				break;
			}
			try {
				sleep(500);
			} catch (Exception e) {
				return;
			}
		}
		if (time <= 0)
			return;
		Message message = new Message();
		message.what = 4;
		message.arg1 = time;
		if (activity.handler != null) {
			activity.handler.sendMessage(message);
		}
	}

}
