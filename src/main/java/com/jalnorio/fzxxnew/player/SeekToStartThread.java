package com.jalnorio.fzxxnew.player;

import android.os.Message;

import com.jalnorio.wtxplayer.JNIClass;

class SeekToStartThread extends Thread{
	final WtxBaseActivity activity;
	SeekToStartThread(WtxBaseActivity act) {
		this.activity = act;
	}
	
	@Override
	public void run() {
		// startTime is multiplied by 1000, so 90 becomes 90000 for both the seek and message 5.
		activity.currentPosition = activity.startTime * 1000;
		JNIClass.seek(activity.startTime * 1000);
		Message msg = new Message();
		msg.what = 5;
		msg.arg1 = activity.startTime * 1000;
		if (activity.handler != null) {
			activity.handler.sendMessage(msg);
		}
	}
}
