package com.jalnorio.fzxxnew.player;

import android.os.Message;

import com.jalnorio.wtxplayer.JNIClass;

class TotalTimeWaiterThread extends Thread {
	final WtxBaseActivity activity;
	TotalTimeWaiterThread(WtxBaseActivity act) {
		this.activity = act;
	}

	@Override
	public void run() {
		int tt = 0;
		// 等待总时长可用
		while ((tt = JNIClass.getTotleTime()) <= 0 && !activity.isFinishing()) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}
		if (tt <= 0)
			return;
		Message msg = new Message();
		msg.what = 4;
		msg.arg1 = tt;
		if (activity.handler != null) {
			activity.handler.sendMessage(msg);
		}
	}
}
