/*
 * Delete callback used by NginxManager.restartNginx. It ignores plain completion and logs the
 * result code when one is reported.
 */
package com.jalnorio.fzxxnew.course;

import android.util.Log;

class LoggingDeleteListener implements FriendListener {

	final NginxManager manager;

	LoggingDeleteListener(NginxManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onFinishWithCode(int resultCode) {
		Log.d("NginxUtil", "发现文件 ,删除" + resultCode);
	}
}
