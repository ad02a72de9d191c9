/*
 * Downloads the APK at the owning SettingFragment's apkUrl on a background thread, reporting
 * progress to the listener's dialog, then installs the file or posts 7 to updateHandler.
 */
package com.jalnorio.forum;

import android.util.Log;

import com.jalnorio.fzxxnew.course.FileDownloader;

import java.io.File;

class DownloadThread extends Thread {

	final DownloadOnClickListener owner;

	DownloadThread(DownloadOnClickListener listener) {
		owner = listener;
	}

	@Override
	public void run() {
		try {
			// The local name is the URL tail from the last slash, slash included: ".../app/v2.apk"
			// gives "/v2.apk". A URL without a slash makes lastIndexOf return -1, substring
			// throws, and the catch handles it.
			File file = FileDownloader.downloadFile(owner.owner.apkUrl,
					owner.progressDialog,
					owner.owner.apkUrl.substring(owner.owner.apkUrl
							.lastIndexOf("/")));
			if (file != null) {
				owner.owner.installApk(file);
			} else {
				SettingFragment.updateHandler.sendEmptyMessage(7);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SettingFragment", e.toString());
			owner.progressDialog.dismiss();
			SettingFragment.updateHandler.sendEmptyMessage(7);
		}
	}
}
