/*
 * Dialog button handler that opens the system wireless settings screen from the Context it was
 * built with.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system network settings.
 */
class OpenSettingsListener implements DialogInterface.OnClickListener {
	final Context context;

	OpenSettingsListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// NEW_TASK lets the stored context be a non-Activity context, such as the application
		// context; starting an activity from one without this flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
