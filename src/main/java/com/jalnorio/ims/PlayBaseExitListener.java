package com.jalnorio.ims;

import android.content.DialogInterface;

class PlayBaseExitListener implements DialogInterface.OnClickListener {
	
	final PlayBaseActivity activity;
	
	PlayBaseExitListener(PlayBaseActivity act) {
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The paused flag prevents a second cancel. While locked, the timer is left as is.
		// The page finishes in every case.
		if (!activity.locked && !activity.paused) {
			activity.timer.cancel();
			activity.paused = true;
		}
		activity.finish();
	}
}
