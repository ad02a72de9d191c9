/*
 * Loads a course by name off the UI thread and reports to the activity's mainHandler. It sends
 * message 7 when flag is set, 13 otherwise, or 8 with the exception text if loading throws. A null
 * mainHandler is replaced by a new DetailHandler after a Looper is prepared on this thread.
 */
package com.jalnorio.ims;

import android.os.Looper;
import android.os.Message;

/**
 * Thread for downloading of media resource.
 *
 */
class DetailDownloadThread extends Thread {

	DetailBaseActivity activity;

	String name;

	boolean flag;

	DetailDownloadThread(DetailBaseActivity activity, String name, boolean flag) {
		this.activity = activity;
		this.name = name;
		this.flag = flag;
	}

	@Override
	public void run() {
		try {
			activity.loadCourse(name);
			if (flag) {
				if (activity.mainHandler != null) {
					activity.mainHandler.sendEmptyMessage(7);
				} else {
					Looper.prepare();
					activity.mainHandler = new DetailHandler(activity);
					activity.mainHandler.sendEmptyMessage(7);
				}
			} else {
				if (activity.mainHandler != null) {
					activity.mainHandler.sendEmptyMessage(13);
				} else {
					Looper.prepare();
					activity.mainHandler = new DetailHandler(activity);
					activity.mainHandler.sendEmptyMessage(13);
				}
			}
		} catch (Exception e) {
			if (activity.mainHandler != null) {
				// The exception text travels in the message's obj field.
				Message handlerMessage = activity.mainHandler.obtainMessage(8, e.toString());
				activity.mainHandler.sendMessage(handlerMessage);
			} else {
				Looper.prepare();
				activity.mainHandler = new DetailHandler(activity);
				Message handlerMessage = activity.mainHandler.obtainMessage(8, e.toString());
				activity.mainHandler.sendMessage(handlerMessage);
			}
		}
	}

}
