package com.jalnorio.ims;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import lorrivik.com.PageDetail;

import com.jalnorio.fzxxnew.course.AppLog;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so queued messages do not keep it alive. Messages that arrive after it
 * is collected are dropped.
 */
class DetailHandler extends Handler {

	private final WeakReference activityRef;

	DetailHandler(DetailBaseActivity activity) {
		activityRef = new WeakReference<>(activity);
	}

	@Override
	public void handleMessage(Message paramMessage) {
		DetailBaseActivity localTorStat = (DetailBaseActivity) this.activityRef
				.get();
		if (localTorStat != null) {
			super.handleMessage(paramMessage);
			try {
				switch (paramMessage.what) {
				case 7:
					localTorStat.initTreeView();
					Message localMessage = Message.obtain();
					localMessage.what = 9;
					// Only 1 is forwarded as 1. Any other arg1 becomes 0.
					if (paramMessage.arg1 == 1) {
						localMessage.arg1 = 1;
					} else {
						localMessage.arg1 = 0;
					}
					PageDetail.messageHandler.sendMessage(localMessage);
					return;
				case 11:
					localTorStat.initTreeView();
					PageDetail.messageHandler.sendEmptyMessage(11);
					return;
				case 10:
					PageDetail.messageHandler.sendEmptyMessage(13);
					return;
				case 8:
					// enabled is a one-shot gate. The first message 8 clears it and starts
					// preparation, and later ones only toast.
					if (localTorStat.enabled) {
						localTorStat.enabled = false;
						localTorStat.startPrepareThread();
					} else {
						Toast.makeText(localTorStat, "亲,请离线缓存后再查看学习记录...",
								0).show();
					}
					return;
				case 13:
					localTorStat.initTreeView();
					PageDetail.messageHandler.sendEmptyMessage(14);
					return;
				case 9:
					PageDetail.messageHandler.sendEmptyMessage(10);
					AppLog.error("DetailBaseActivity", paramMessage.obj.toString());
				}
			} catch (Exception localException) {
				// Exceptions from any case are logged and swallowed, including a null obj in case
				// 9.
				Log.e("tagg", localException.toString());
			}
		}
	}
}
