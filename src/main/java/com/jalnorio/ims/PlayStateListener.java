/*
 * Keeps the activity's pause bookkeeping in step with the video view's play and pause events, and
 * pauses or resumes progress tracking.
 */
package com.jalnorio.ims;

import com.jalnorio.ims.view.CustomVideoView;

/**
 * Listener for play and pause event
 *
 */
class PlayStateListener implements CustomVideoView.PlayPauseListener {

	PlayBaseActivity activity;

	PlayStateListener(PlayBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPause() {
		activity.paused = true;
		// Recorded so that onPlay can measure the paused time.
		activity.lastTickTime = System.currentTimeMillis();
		activity.pauseProgress();
	}

	@Override
	public void onPlay() {
		if (!activity.locked) {
			activity.started = true;
		}

		activity.paused = false;
		if (activity.lastTickTime > 0) {
			// Adds the time since lastTickTime: a pause at 10000 ms and play at 13500 ms adds
			// 3500.
			activity.pendingElapsed += System.currentTimeMillis() - activity.lastTickTime;
		}
		activity.resumeProgress();
	}

}
