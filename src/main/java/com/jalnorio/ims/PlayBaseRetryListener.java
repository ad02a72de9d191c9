package com.jalnorio.ims;

import android.content.DialogInterface;

class PlayBaseRetryListener implements DialogInterface.OnClickListener {
	
	final PlayBaseActivity activity;
	
	PlayBaseRetryListener(PlayBaseActivity act) {
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the player, keeping the position for the next start.
		activity.exitPlayback(false);
	}
}
