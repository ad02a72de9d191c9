/*
 * Does the same work as SplashInitRetryThread: it runs the storageHelper start routine with false
 * off the calling thread.
 */
package com.jalnorio.fzxxnew;

class SplashInitThread extends Thread {
	final SplashActivity activity;

	SplashInitThread(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void run() {
		activity.storageHelper.startNginx(false);
	}
}
