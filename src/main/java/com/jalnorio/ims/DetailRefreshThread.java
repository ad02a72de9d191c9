package com.jalnorio.ims;

import android.os.Message;

import com.jalnorio.fzxxnew.AppSession;

/**
 * Thread for refreshing status of downloaded resource.
 *
 */
class DetailRefreshThread extends Thread {

	DetailBaseActivity activity;

	DetailRefreshThread(DetailBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Success sends 11. Failure clears courseInfo.loaded and sends 10 with the exception
			// text.
			activity.reloadCourse();
			if (activity.mainHandler != null) {
				activity.mainHandler.sendEmptyMessage(11);
			} else {
				// DetailHandler runs on the main looper, so the message built here is handled on the
				// UI thread.
				activity.mainHandler = new DetailHandler(activity);
				activity.mainHandler.sendEmptyMessage(11);
			}
		} catch (Exception e) {
			activity.courseInfo.loaded = false;
			if (activity.mainHandler != null) {
				Message handlerMessage = activity.mainHandler.obtainMessage(10, e.toString());
				activity.mainHandler.sendMessage(handlerMessage);
			} else {
				activity.mainHandler = new DetailHandler(activity);
				Message handlerMessage = activity.mainHandler.obtainMessage(10, e.toString());
				activity.mainHandler.sendMessage(handlerMessage);
			}
		} finally {
			// The course key, marked by startDownloadThread, is freed once the refresh is done.
			AppSession.sessionInfo.activeUrls.remove(activity.courseInfo.key);
		}
	}

}
