package com.jalnorio.ims;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.ims.adapter.CourseListAdapter;
import com.jalnorio.wtxplayer.JNIClass;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * Handler for processing UI operation.
 *
 */
class WtxMessageHandler extends Handler {

	/**
	 * A weak reference keeps queued messages from holding the activity. Once it is collected,
	 * messages are dropped unhandled.
	 */
	private final WeakReference activityRef;

	WtxMessageHandler(WtxActivity activity) {
		this.activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		WtxActivity activity = (WtxActivity) activityRef.get();
		if (activity != null) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// load cover image of course
				activity.loadCover();
				activity.resultText.setText("\u01f0\u04bb\u04b3");
			} else if (msg.what == 2) {
				// reset player and play the media again
				activity.resetPlayer();
			} else if (msg.what == 3) {
				// update video progress bar
				activity.updateProgress();
			} else if (msg.what == 4) {
				// the total time of the media
				activity.totalText.setText(activity.formatDuration(msg.arg1));
				activity.seekBar.setMax(msg.arg1);
			} else if (msg.what == 5) {
				// seek to some position according to given time
				activity.videoView.seekTo(msg.arg1);
				// With playState 1 the seek does not start playback.
				if (activity.pauseFlag != 1) {
					activity.videoView.start();
				}
			} else if (msg.what == 6) {
				// refresh the chapter list
				if (activity.chapterAdapter == null) {
					// The adapter is built once, and the first group is expanded only then. Later
					// refreshes just notify.
					activity.chapterAdapter = new CourseListAdapter(activity, activity.groupItems, activity.childLists);
					activity.chapterList.setAdapter(activity.chapterAdapter);
					// expand the first chapter
					if (!activity.groupItems.isEmpty()) {
						activity.chapterList.expandGroup(0);
					}
				} else {
					activity.chapterAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 7) {
				// show warning information
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			} else if (msg.what == 8) {
				// hand a buffer of the given size to the native player
				activity.coverBytes = new byte[msg.arg1];
				// arg1 is the buffer length in bytes, and a negative value throws
				// NegativeArraySizeException.
				JNIClass.setBuffer(activity.coverBytes, msg.arg1);
			} else if (msg.what == 9) {
				// download is finished
				activity.loadFinished = true;
			} else if (msg.what == 10) {
				activity.pauseButton.performClick();
			} else if (msg.what == 11) {
				if (activity.seekingChapter) {
					// Re-posts itself every 5 s while a chapter seek runs, so the control bar
					// hides only after the seek ends.
					activity.handler.sendEmptyMessageDelayed(11, 5000);
				} else {
					// hide control bar
					activity.seekLayout.setVisibility(View.INVISIBLE);
				}
			} else if (msg.what == 13) {
				// download is finished
				activity.loadFinished = true;
				activity.streaming = true;
				Toast.makeText(activity, "下载完毕", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 14) {
				// save file size
				activity.fileSize = msg.arg1;
			} else if (msg.what == 15) {
				// update download progress and connection speed
				activity.arrangeProgress.setProgress(msg.arg1);
				activity.downloadPercent.setText(msg.arg1 + "%");
				DecimalFormat df = new DecimalFormat("######0.0");
				String kbps;
				if (msg.arg2 > 1000) {
					// Values above 1000 are divided by 1000, so 1500 shows "1.5 MBps", while
					// exactly 1000 stays "1000.0 KBps".
					kbps = df.format(msg.arg2 / 1000.0) + " MBps";
				} else {
					kbps = df.format(msg.arg2) + " KBps";
				}
				activity.speedText.setText(kbps);
				if (msg.arg1 >= 100) {
					activity.speedText.setText("0.0KBps");
					// At 100% progressTask is cancelled, so this is the last update it triggers.
					activity.progressTask.cancel();
				}
			} else if (msg.what == 16) {
				// show greeting message
				Toast.makeText(activity, "欢迎" + activity.currentTitle + "学习课程", Toast.LENGTH_LONG).show();
			} else if (msg.what == 20) {
				activity.downloadLayout.setVisibility(View.GONE);
			} else if (msg.what == 30) {
				activity.loadingView.toScreen(1);
			}
		}
	}

}
