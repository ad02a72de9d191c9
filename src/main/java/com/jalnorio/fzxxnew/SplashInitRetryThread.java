/*
 * Calls the splash activity's storageHelper start routine with the flag false on a separate
 * thread, so the caller is not blocked.
 */
package com.jalnorio.fzxxnew;

class SplashInitRetryThread extends Thread {

	final SplashActivity activity;

	SplashInitRetryThread(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void run() {
		activity.storageHelper.startNginx(false);
	}

}
