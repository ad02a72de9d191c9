/*
 * Shows the update prompt and installs the downloaded APK: showUpdateDialog wires
 * CancelClickListener and DownloadClickListener to the dialog buttons, and the download path ends
 * in installApk. context and handler are shared with those listeners, and context must be an
 * Activity because installApk casts it.
 */
package com.jalnorio.fzxxnew.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.SoftWareInfo;
import com.jalnorio.fzxxnew.view.PromptDialog;

import java.io.File;

public class UpdatePrompter {
	Context context;
	Handler handler;
	public UpdatePrompter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	final void installApk(File apkFile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);// 执行动作
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");// 执行的数据类型
		((Activity) context).startActivityForResult(intent, 0);// 如果你想在Activity中得到新打开Activity关闭后返回的数据,你需要使用系统提供的startActivityForResult(Intent intent,int requestCode)方法打开新的Activity.
		// The process is killed right after the installer activity is requested, so nothing after
		// this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void showUpdateDialog(String title, SoftWareInfo info, boolean forceUpdate, boolean needNotify, boolean desp_only) {
		PromptDialog dialog = new PromptDialog(context, R.style.dialog);
		// A forced update cannot be dismissed with back and gets a button count of one.
		dialog.setCancelable(!forceUpdate);
		if (forceUpdate) {
			dialog.setBtCount(1);
		}
		dialog.setTitle(title);
		if (desp_only) {
			dialog.setMessage(info.desc + " !");
		} else {
			dialog.setMessage(info.desc + ",更新需要消耗" + info.appSize + "流量是否更新 !");
		}
		dialog.setNegativeButton("取消", new CancelClickListener(this, needNotify));
		dialog.setPositiveButton("更新", new DownloadClickListener(this, info));
		dialog.show();
	}
}
