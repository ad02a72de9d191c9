package com.jalnorio.fzxxnew;

class SplashInitThread extends Thread {
	final SplashActivity activity;

	SplashInitThread(SplashActivity splashactivity) {
		activity = splashactivity;
	}

	@Override
	public void run() {
		activity.storageHelper.startNginx(false);
	}
}
