package com.jalnorio.fzxxnew;

class Welcome3ReloadRunnable implements Runnable {
	final Welcome3Activity activity;
	Welcome3ReloadRunnable(Welcome3Activity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		// Wraps reloadWithTags so that it can be run as a Runnable.
		this.activity.reloadWithTags();
	}

}
