/*
 * Runs when a dialog button is clicked: it shows a horizontal progress dialog and starts a
 * DownloadThread that downloads the splash activity's apkUrl with that dialog attached.
 */
package com.jalnorio.fzxxnew;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

	final SplashActivity activity;

	DownloadConfirmListener(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ProgressDialog pBar = new ProgressDialog(activity);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setMessage("正在下载更新");
		pBar.setMax(100);
		pBar.show();
		// The thread gets this listener, not the activity, and reaches the activity through the
		// listener's activity field.
		DownloadThread dt = new DownloadThread(this, pBar);
		dt.start();
	}

}
