/*
 * Dialog button listener that ends the app by killing its own process, so no further activity
 * lifecycle callbacks run.
 */
package com.jalnorio.fzxxnew;

import android.content.DialogInterface;

class ExitAppOnClickListener implements
		android.content.DialogInterface.OnClickListener {

	final SplashActivity activity;

	ExitAppOnClickListener(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

}
