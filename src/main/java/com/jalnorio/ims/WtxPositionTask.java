/*
 * Timer task that, while playing and not seeking, updates playPosition and sends message 3.
 */
package com.jalnorio.ims;

import com.jalnorio.wtxplayer.JNIClass;

import java.util.TimerTask;

/**
 * TimerTask for sending progress update message regularly
 *
 */
class WtxPositionTask extends TimerTask {

	WtxBaseActivity activity;

	WtxPositionTask(WtxBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if ((activity.pauseFlag != 1) && !activity.seekingChapter) {
			// Any exception skips this tick silently.
			try {
				activity.playPosition = activity.videoView.getCurrentPosition();
				int cachePosition = JNIClass.getPlayTime();
				if (activity.playPosition > cachePosition) {
					// When the view is ahead of the native play time, the position is mirrored
					// below it: view 10000 and native 8000 give 6000.
					cachePosition = cachePosition * 2 - activity.playPosition;
				}
				// A result of 0 or less keeps the view's own position.
				if (cachePosition > 0) {
					activity.playPosition = cachePosition;
				}
				activity.handler.sendEmptyMessage(3);
			} catch (Exception e) {
			}
		}
	}

}
