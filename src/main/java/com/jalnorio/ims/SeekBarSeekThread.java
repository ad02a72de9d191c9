/*
 * Seeks the native player to the seek bar's position on a background thread. It then posts message
 * 5 with that position to the activity's handler and clears seekingChapter.
 */
package com.jalnorio.ims;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import com.jalnorio.wtxplayer.JNIClass;

/**
 * Thread for seeking operation .
 *
 */
class SeekBarSeekThread extends Thread {

	WtxSeekBarListener listener;

	SeekBar seekBar;

	SeekBarSeekThread(WtxSeekBarListener listener, SeekBar seekBar) {
		this.listener = listener;
		this.seekBar = seekBar;
	}

	public void run() {
		Looper.prepare();
		int position = seekBar.getProgress();
		listener.activity.playPosition = position;
		JNIClass.seek(position);
		Log.i("draw_canvas", position + ", " + JNIClass.getPlayTime());
		Message message = new Message();
		message.what = 5;
		message.arg1 = position;
		if (listener.activity.handler != null) {
			listener.activity.handler.sendMessage(message);
		}
		// Cleared only after the message is queued, so WtxPositionTask, which skips while
		// seekingChapter is set, stays idle until then.
		listener.activity.seekingChapter = false;
	}

}
