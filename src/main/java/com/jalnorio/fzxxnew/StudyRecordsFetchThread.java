/*
 * Fetches the records under the activity's itemId without blocking the UI. It posts itemId and the
 * current user's loginType to getRecordsUrl, then sends the activity's handler either what 6 with
 * the raw reply, or what 4 with a fixed timeout text or the exception's text.
 */
package com.jalnorio.fzxxnew;

import android.os.Message;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

class StudyRecordsFetchThread extends Thread {

	final StudyRecordsActivity activity;

	StudyRecordsFetchThread(StudyRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The parameters are built before the try, so AppSession.currentUser must already be set;
		// otherwise this thread throws and the handler hears nothing.
		List paramsList = new ArrayList();
		paramsList.add(new BasicNameValuePair("itemId", activity.itemId));
		paramsList.add(new BasicNameValuePair("loginType",
				AppSession.currentUser.loginType));
		try {
			String response = HttpUtil.sendFormRequest(
					InsideServerUrls.getRecordsUrl, paramsList, activity,
					true);
			AppLog.info("StudyItemsActivity", response);
			Message message = new Message();
			message.what = 6;
			message.obj = response;
			// Blank or "{}" replies are still sent as what 6; StudyRecordsHandler treats them as
			// no data.
			activity.handler.sendMessage(message);

		} catch (ConnectTimeoutException e) {
			Message message = new Message();
			message.what = 4;
			message.obj = "请求超时，请稍后重试";
			activity.handler.sendMessage(message);
		} catch (SocketTimeoutException e) {
			Message message = new Message();
			message.what = 4;
			message.obj = "请求超时，请稍后重试";
			activity.handler.sendMessage(message);
		} catch (Exception e) {

			e.printStackTrace();
			Message message = new Message();
			message.what = 4;
			message.obj = e.toString();
			activity.handler.sendMessage(message);

		}

	}
}
