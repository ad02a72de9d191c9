package com.jalnorio.fzxxnew.player;

import android.os.Looper;
import android.os.Message;

import com.jalnorio.ims.item.ListItem;
import com.jalnorio.wtxplayer.JNIClass;

//启动seek线程
class SeekToItemThread extends Thread {
	final WtxBaseActivity activity;
	final int n;
	SeekToItemThread(WtxBaseActivity act, int index) {
		this.activity = act;
		this.n = index;
	}

	@Override
	public void run() {
		Looper.prepare();
		ListItem item = (ListItem) activity.listItems.get(n);
		// The cast truncates before multiplying, so time 12.7 gives 12000.
		int start = (int) item.time * 1000;
		activity.currentPosition = start;
		JNIClass.seek(start);
		Message msg = new Message();
		msg.what = 5;
		msg.arg1 = start;
		if (activity.handler != null) {
			activity.handler.sendMessage(msg);
		}
		// Cleared last, so the position task resumes only after message 5 is sent.
		activity.seekPending = false;
	}
}
