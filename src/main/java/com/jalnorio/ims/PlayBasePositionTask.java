/*
 * Timer task that, unless the activity is stopped or paused, samples the video position into the
 * activity and then sends message 3; exceptions from this are ignored.
 */
package com.jalnorio.ims;

import java.util.TimerTask;

class PlayBasePositionTask extends TimerTask {
	
	final PlayBaseActivity activity;
	
	PlayBasePositionTask(PlayBaseActivity act) {
		activity = act;
	}
	
	@Override
	public void run() {
		if (activity.stopped == false
				&& activity.paused == false) {
			try {
				activity.currentPosition = activity.videoView.getCurrentPosition();
				activity.handler.sendEmptyMessage(3);
			} catch (Exception e) {
			}
		}
	}
}
