/*
 * Runs on the worker thread started by DownloadClickListener. It downloads the update APK through
 * FileDownloader while the listener's progress dialog tracks it, then either hands the file to
 * UpdatePrompter.installApk or posts message 1105 to the prompter's handler.
 */
package com.jalnorio.fzxxnew.course;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

class ApkDownloadTask implements Runnable {
		
		final DownloadClickListener owner;
		ApkDownloadTask(DownloadClickListener owner) {
			this.owner = owner;
		}
		@Override
		public void run() {
			try {
				PackageManager pm = this.owner.owner.context.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(this.owner.owner.context.getPackageName(), PackageManager.GET_META_DATA);
				String name = (String) pm.getApplicationLabel(appInfo);
				// The saved file is named from the app label and version, e.g. label Helper and
				// version 2.1 give Helper_2.1.apk.
				this.owner.apkFile = FileDownloader.downloadFile(this.owner.info.apkUrl, this.owner.progressDialog, name + "_" + this.owner.info.curAppVersion + ".apk");
				if (this.owner.apkFile != null) {
					this.owner.owner.installApk(this.owner.apkFile);
				} else {
					this.owner.owner.handler.sendEmptyMessage(1105);
				}
			} catch (Exception e) {
				Log.e("ShowDialog", e.toString());
				e.printStackTrace();
				this.owner.progressDialog.dismiss();
			}
		}
	}
