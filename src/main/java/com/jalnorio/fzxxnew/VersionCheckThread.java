/*
 * Fetches update info off the UI thread. If the text is neither blank nor "{}", it parses it into
 * an UpdateInfo and posts it to the activity's timeoutHandler as what 2, or posts what 4 when
 * parsing throws. A blank or "{}" reply posts nothing.
 */
package com.jalnorio.fzxxnew;

import android.os.Message;
import android.util.Log;

import com.jalnorio.fzxxnew.json.JsonParser;
import com.jalnorio.fzxxnew.json.UpdateInfoParser;
import com.jalnorio.fzxxnew.domain.UpdateInfo;

import org.apache.commons.lang3.StringUtils;

class VersionCheckThread extends Thread {

	Message message;

	final SplashActivity activity;

	VersionCheckThread(SplashActivity activity) {
		// The Message is obtained once here, on the creating thread, and sent at most once from
		// run.
		this.message = Message.obtain();
		this.activity = activity;
	}

	@Override
	public void run() {
		String version = UpdateInfoParser.fetchUpdateInfo(activity);
		Log.i("SplashActivity", "Version:" + version);

		if (StringUtils.isNotBlank(version) && !"{}".equals(version)) {
			try {
				// 将JSON字符串转为实体对象
				UpdateInfo versionInfo = (UpdateInfo) JsonParser.parseObject(version,
						UpdateInfo.class);
				message.what = 2;
				message.obj = versionInfo;
				activity.timeoutHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				activity.timeoutHandler.sendEmptyMessage(4);
			}
		}
	}
}
