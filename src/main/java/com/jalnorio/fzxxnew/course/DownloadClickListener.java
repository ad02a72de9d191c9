/*
 * Handles the update dialog's confirm button by showing a progress dialog, then starting a thread
 * that runs ApkDownloadTask. That task reads info and progressDialog from this listener and writes
 * the downloaded file back into apkFile.
 */
package com.jalnorio.fzxxnew.course;

import android.util.Log;

import com.jalnorio.fzxxnew.domain.SoftWareInfo;
import com.jalnorio.fzxxnew.view.MyProgressDialog;
import com.jalnorio.fzxxnew.view.PromptDialog.OnBtClickListner;

import java.io.File;

class DownloadClickListener implements OnBtClickListner {
	
	final UpdatePrompter owner;
	final SoftWareInfo info;
	File apkFile;
	MyProgressDialog progressDialog;
	DownloadClickListener(UpdatePrompter updatePrompter ,SoftWareInfo info) {
		this.owner = updatePrompter;
		this.info = info;
	}
	@Override
	public void onClick() {
		Log.d("TAG", "下载更新....");
		progressDialog = new MyProgressDialog(owner.context);
		progressDialog.setMessage("正在下载更新");
		progressDialog.show();
		new Thread(new ApkDownloadTask(this)).start();
	}
}
