package com.jalnorio.ims;

import android.content.DialogInterface;

class PlayBaseRetryListener implements DialogInterface.OnClickListener {
	
	final PlayBaseActivity activity;
	
	PlayBaseRetryListener(PlayBaseActivity act) {
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Restarts playback through the activity.
		activity.restartPlayback(false);
	}
}
