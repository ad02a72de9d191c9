package com.jalnorio.fzxxnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.AppLog;

//通知被清除时的监听
public class NotiClearReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.info("NotiClearReceiver", "通知被删除了");
		// Clearing the notification resets the shared list offset to 0.
		AppSession.listOffset=0;
	}
}
