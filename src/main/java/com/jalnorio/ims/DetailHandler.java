/*
 * Relays codes on the main thread between the activity and PageDetail.messageHandler. Codes 7, 11
 * and 13 rebuild the activity's tree view and forward 9, 11 and 14. Code 10 forwards 13, and code
 * 9 forwards 10 and logs msg.obj. Code 8 starts the prepare thread while the activity is enabled,
 * and otherwise shows a toast.
 */
package com.jalnorio.ims;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import lorrivik.com.PageDetail;

import com.jalnorio.fzxxnew.course.AppLog;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so queued messages do not keep it alive. Messages that arrive after it
 * is collected are dropped. It runs on the main looper whichever thread builds it.
 */
class DetailHandler extends Handler {

	private final WeakReference activityRef;

	DetailHandler(DetailBaseActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		DetailBaseActivity activity = (DetailBaseActivity) this.activityRef
				.get();
		if (activity != null) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				// arg1 is normalized on forwarding: 1 stays 1, and any other value becomes 0.
				case 7:
					activity.initTreeView();
					Message forwardMsg = Message.obtain();
					forwardMsg.what = 9;
					if (msg.arg1 == 1) {
						forwardMsg.arg1 = 1;
					} else {
						forwardMsg.arg1 = 0;
					}
					PageDetail.messageHandler.sendMessage(forwardMsg);
					return;
				case 11:
					activity.initTreeView();
					PageDetail.messageHandler.sendEmptyMessage(11);
					return;
				case 10:
					PageDetail.messageHandler.sendEmptyMessage(13);
					return;
				case 8:
					// enabled is cleared before starting, so repeated 8 messages start the prepare
					// thread only once.
					if (activity.enabled) {
						activity.enabled = false;
						activity.startPrepareThread();
					} else {
						Toast.makeText(activity, "亲,请离线缓存后再查看学习记录...",
								Toast.LENGTH_SHORT).show();
					}
					return;
				case 13:
					activity.initTreeView();
					PageDetail.messageHandler.sendEmptyMessage(14);
					return;
				case 9:
					PageDetail.messageHandler.sendEmptyMessage(10);
					// msg.obj must be non-null; otherwise the exception is only logged, after 10
					// has already been forwarded.
					AppLog.error("DetailBaseActivity", msg.obj.toString());
				}
			} catch (Exception e) {
				Log.e("tagg", e.toString());
			}
		}
	}
}
