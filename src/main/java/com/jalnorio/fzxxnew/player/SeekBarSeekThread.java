package com.jalnorio.fzxxnew.player;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import com.jalnorio.wtxplayer.JNIClass;

class SeekBarSeekThread extends Thread{
	final SeekBarListener seekListener;
	final SeekBar seekBar;
	SeekBarSeekThread(SeekBarListener l, SeekBar b) {
		this.seekListener = l;
		this.seekBar = b;
	}

	@Override
	public void run() {
		Looper.prepare();
		// Progress is passed straight to seek, so the bar's range must use the same units as
		// JNIClass.seek.
		int n = seekBar.getProgress();
		seekListener.activity.currentPosition = n;
		JNIClass.seek(n);
		Log.i("draw_canvas", n + ", " + JNIClass.getPlayTime());
		Message msg = new Message();
		msg.what = 5;
		msg.arg1 = n;
		if (seekListener.activity.handler != null) {
			seekListener.activity.handler.sendMessage(msg);
		}
		// Cleared last, after message 5, so the position task stays paused until the seek is sent.
		seekListener.activity.seekPending = false;
	}
}
