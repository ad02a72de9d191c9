/*
 * Handles the dialog's exit button: it cancels the timer, stops the native player, then finishes
 * the activity.
 */
package com.jalnorio.ims;

import android.content.DialogInterface;

import com.jalnorio.wtxplayer.JNIClass;

/**
 * Listener for exit button in alert dialog.
 *
 */
class WtxExitClickListener implements DialogInterface.OnClickListener {

	WtxBaseActivity activity;

	WtxExitClickListener(WtxBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// timerStopped keeps cancel from running a second time.
		if (!activity.timerStopped) {
			activity.timer.cancel();
			activity.timerStopped = true;
		}
		JNIClass.setLoadOver();
		JNIClass.stop();
		activity.finish();
	}

}
