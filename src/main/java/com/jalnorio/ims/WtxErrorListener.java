/*
 * On a MediaPlayer error, dismisses any showing progress dialog and shows an error dialog.
 */
package com.jalnorio.ims;

import android.media.MediaPlayer;

/**
 * Listener for process error occurs on video player.
 *
 */
class WtxErrorListener implements MediaPlayer.OnErrorListener {

	WtxBaseActivity activity;

	WtxErrorListener(WtxBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if ((activity.progressDialog != null) && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.showErrorDialog("无法播放视频！");
		// Returning true marks the error as handled, so MediaPlayer won't also call the completion
		// listener.
		return true;
	}

}
