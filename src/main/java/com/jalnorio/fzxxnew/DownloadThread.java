/*
 * Downloads the APK off the UI thread. FileDownloader fetches the splash activity's apkUrl using
 * the shared progress dialog, and the activity then installs the file. A null result or any
 * exception posts message 7 to the activity's timeoutHandler.
 */
package com.jalnorio.fzxxnew;

import android.app.ProgressDialog;
import android.util.Log;

import com.jalnorio.fzxxnew.course.FileDownloader;

import java.io.File;

class DownloadThread extends Thread {
	final DownloadConfirmListener listener;

	final ProgressDialog progressDialog;

	DownloadThread(DownloadConfirmListener confirmListener,
			ProgressDialog dialog) {
		listener = confirmListener;
		progressDialog = dialog;
	}

	public void run() {
		try {
			// The file name is the URL from its last slash onward, slash included, so "a/b/c.apk"
			// gives "/c.apk". A URL with no slash gives index -1, substring throws, and the catch
			// below handles it.
			File downloadedFile = FileDownloader.downloadFile(
					listener.activity.apkUrl, progressDialog,
					listener.activity.apkUrl.substring(listener.activity.apkUrl
							.lastIndexOf("/")));
			if (downloadedFile == null) {
				listener.activity.timeoutHandler.sendEmptyMessage(7);
			} else {
				listener.activity.installApk(downloadedFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SplashActivity", e.toString());
			progressDialog.dismiss();
			listener.activity.timeoutHandler.sendEmptyMessage(7);
		}
	}
}
