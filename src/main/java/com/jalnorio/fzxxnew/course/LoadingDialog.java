/*
 * Shows a static progress dialog or a one-off no-network alert. A shared handler changes the
 * progress text if the dialog is still up eight seconds later. The dialog reference is static and
 * package-visible so that LoadingDialogHandler can reach it.
 */
package com.jalnorio.fzxxnew.course;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tsinghua.helper.R;

public class LoadingDialog {

	/**
	 * Created when the class is first loaded, so it is bound to that thread's Looper. It handles
	 * message 1, which showDialog posts with an 8000 ms delay.
	 */
	private static Handler handler = new LoadingDialogHandler();

	/**
	 * Each showDialog call replaces this reference, so dismissDialog and the delayed text change
	 * only reach the most recent dialog.
	 */
	static ProgressDialog dialog;

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void showDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("请等候，数据加载中……");
		if (handler != null) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessageDelayed(message, 8000);
		}
		dialog.show();
	}

	public static void showNoNetworkDialog(Context context) {
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.app_name).setMessage("当前无网络")
				.setPositiveButton("设置", new OpenSettingsListener(context))
				.setNegativeButton("知道了", null).show();
	}
}
