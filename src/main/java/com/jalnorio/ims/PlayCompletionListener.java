/*
 * On playback completion, cancels the progress task once and sends message 8 once, with completed
 * and reported serving as one-shot guards.
 */
package com.jalnorio.ims;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Listener for completion event of MediaPlayer
 *
 */
class PlayCompletionListener implements MediaPlayer.OnCompletionListener {

	PlayBaseActivity activity;

	PlayCompletionListener(PlayBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completion is ignored while startTimeMillis is 0.
		if (activity.startTimeMillis != 0) {
			Log.e("aa", "from start " + (System.currentTimeMillis() - activity.startTimeMillis));
			if (!activity.completed) {
				// Guarded by completed, so progressTask is cancelled at most once.
				activity.progressTask.cancel();
				activity.completed = true;
			}
			if (!activity.reported) {
				// The flag is set before the send, so a later completion won't send message 8
				// again, even when handler was null this time.
				activity.reported = true;
				if (activity.handler != null) {
					activity.handler.sendEmptyMessage(8);
				}
			}
		}
	}

}
