/*
 * Runs commitSyncFile for the URL of the current user's first course on a background thread. Any
 * exception, including an empty course array, is only printed and logged.
 */
package com.jalnorio.ims;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.AppLog;

/**
 * Thread for load the detail data of media resource.
 *
 */
class DetailLoadThread extends Thread {

	DetailBaseActivity activity;

	DetailLoadThread(DetailBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.courseLoader.commitSyncFile(AppSession.currentUser.courses[0].url);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("DetailBaseActivity", e.toString());
		}
	}

}
