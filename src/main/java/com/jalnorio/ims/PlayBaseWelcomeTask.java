/*
 * Timer task that sends message 10 to the activity's handler, skipping any run made while the
 * handler is still null.
 */
package com.jalnorio.ims;

import java.util.TimerTask;

class PlayBaseWelcomeTask extends TimerTask {
	
	final PlayBaseActivity activity;
	
	PlayBaseWelcomeTask(PlayBaseActivity act) {
		activity = act;
	}
	
	@Override
	public void run() {
		if (activity.handler != null) {
			activity.handler.sendEmptyMessage(10);
		}
	}
}
