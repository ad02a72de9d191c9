/*
 * Timer task that calls the activity's updateProgress on the timer's thread at each run.
 */
package com.jalnorio.ims;

import java.util.TimerTask;

class PlayBaseProgressTask extends TimerTask {
	
	final PlayBaseActivity activity;
	
	PlayBaseProgressTask(PlayBaseActivity act) {
		activity = act;
	}
	
	@Override
	public void run() {
		activity.updateProgress();
	}
}
