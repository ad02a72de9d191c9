/*
 * When the media is prepared, hides the progress dialog, records the start time and duration,
 * clears pauseFlag, and initialises the native reader with the recorded file path and fileSize.
 */
package com.jalnorio.ims;

import android.media.MediaPlayer;

import com.jalnorio.wtxplayer.JNIClass;

/**
 * Listener for preparation before MediaPlayer playing.
 *
 */
class WtxPreparedListener implements MediaPlayer.OnPreparedListener {

	WtxBaseActivity activity;

	WtxPreparedListener(WtxBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if ((activity.progressDialog != null) && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.segmentStart = System.currentTimeMillis();
		activity.totalDuration = activity.videoView.getDuration();
		// With pauseFlag 0, the position task runs and message 5 restarts playback.
		activity.pauseFlag = 0;
		// fileSize has to be set beforehand; WtxMessageHandler sets it from message 14.
		JNIClass.init(activity.storagePath + "/jalnorioCourses/record_file/video.wtx", activity.fileSize);
	}

}
