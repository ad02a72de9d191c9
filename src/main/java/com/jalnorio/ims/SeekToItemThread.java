/*
 * Seeks the native player to the time of the item at index, posts message 5 with that position to
 * the handler, then clears seekingChapter.
 */
package com.jalnorio.ims;

import android.os.Looper;
import android.os.Message;

import com.jalnorio.ims.item.ListItem;
import com.jalnorio.wtxplayer.JNIClass;

/**
 * Thread for seek to certain time point on video player.
 *
 */
class SeekToItemThread extends Thread {

	WtxBaseActivity activity;

	int index;

	SeekToItemThread(WtxBaseActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		Looper.prepare();
		ListItem item = (ListItem) activity.items.get(index);
		// The cast binds before the multiply, so time is truncated first: 12.7 becomes 12, then
		// 12000.
		int position = (int) item.time * 1000;
		activity.playPosition = position;
		JNIClass.seek(position);
		Message message = new Message();
		message.what = 5;
		message.arg1 = position;
		if (activity.handler != null) {
			activity.handler.sendMessage(message);
		}
		activity.seekingChapter = false;
	}

}
