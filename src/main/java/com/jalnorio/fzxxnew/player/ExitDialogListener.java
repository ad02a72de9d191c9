package com.jalnorio.fzxxnew.player;

import android.content.DialogInterface;

import com.jalnorio.wtxplayer.JNIClass;

//退出对话框的监听程序
class ExitDialogListener implements DialogInterface.OnClickListener {
	final WtxBaseActivity activity;
	ExitDialogListener(WtxBaseActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag makes sure the timer is cancelled only once.
		if (!activity.timerStopped) {
			activity.timer.cancel();//关timer
			activity.timerStopped = true;
		}
		// Runs before stop, and the activity finishes last.
		JNIClass.setLoadOver();// 设置视频已经全部下载
		JNIClass.stop();
		activity.finish();
	}
}
