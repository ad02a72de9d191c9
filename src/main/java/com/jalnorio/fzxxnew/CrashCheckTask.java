package com.jalnorio.fzxxnew;

import java.util.TimerTask;

/** runs the reporter while the network is connected */
class CrashCheckTask extends TimerTask {
	final CrashApplication application;

	CrashCheckTask(CrashApplication app) {
		this.application = app;
	}

	@Override
	public void run() {
		// The report is skipped while offline, and a later run tries again.
		if (application.isNetworkConnected()) {
			application.studyReporter.sendAllRecords();
		}
	}
}
