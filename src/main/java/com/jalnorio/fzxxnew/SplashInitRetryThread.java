package com.jalnorio.fzxxnew;

class SplashInitRetryThread extends Thread {

	final SplashActivity activity;

	SplashInitRetryThread(SplashActivity splashactivity) {
		activity = splashactivity;
	}

	@Override
	public void run() {
		activity.storageHelper.startNginx(false);
	}

}
