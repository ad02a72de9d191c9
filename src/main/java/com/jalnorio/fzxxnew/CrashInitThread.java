/*
 * Thread that runs the application's crash log scan off the caller's thread.
 */
package com.jalnorio.fzxxnew;

class CrashInitThread extends Thread {
	final CrashApplication application;

	CrashInitThread(CrashApplication app) {
		this.application = app;
	}

	@Override
	public void run() {
		application.scanCrashLogs();
	}
}
