/*
 * Reloads the course off the UI thread and reports to the activity's mainHandler. On success it
 * sends message 7 with arg1 set to 1. On failure it marks courseInfo.loaded false and sends
 * message 9 with the exception text. A null mainHandler is replaced by a new DetailHandler after a
 * Looper is prepared on this thread.
 */
package com.jalnorio.ims;

import android.os.Looper;
import android.os.Message;

/**
 * Thread for refreshing status of downloaded resource and starting to play
 * with the application for playing.
 *
 */
class DetailStartThread extends Thread {

	DetailBaseActivity activity;

	DetailStartThread(DetailBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.reloadCourse();
			if (activity.mainHandler != null) {
				Message msg = Message.obtain();
				msg.what = 7;
				msg.arg1 = 1;
				activity.mainHandler.sendMessage(msg);
			} else {
				Looper.prepare();
				activity.mainHandler = new DetailHandler(activity);
				Message msg = Message.obtain();
				msg.what = 7;
				msg.arg1 = 1;
				activity.mainHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			activity.courseInfo.loaded = false;
			if (activity.mainHandler != null) {
				Message handlerMessage = activity.mainHandler.obtainMessage(9, e.toString());
				activity.mainHandler.sendMessage(handlerMessage);
			} else {
				Looper.prepare();
				activity.mainHandler = new DetailHandler(activity);
				Message handlerMessage = activity.mainHandler.obtainMessage(9, e.toString());
				activity.mainHandler.sendMessage(handlerMessage);
			}
		}
	}

}
