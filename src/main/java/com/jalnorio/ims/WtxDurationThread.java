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
		// Polls every 500 ms until getTotleTime is positive. It never ends while that stays 0, and
		// interrupts are ignored.
		while (true) {
			time = JNIClass.getTotleTime();
			if (time > 0) {
				break;
			}
			try {
				sleep(500);
			} catch (Exception e) {
			}
		}
		Message message = new Message();
		message.what = 4;
		message.arg1 = time;
		if (activity.handler != null) {
			activity.handler.sendMessage(message);
		}
	}

}
