/*
 * Checks a stored login token against ServerUrls.checkTokenUrl on a background thread. It sends
 * message 10 to the handler when the server's JSON answer has success set to false. startCheck
 * starts a new check only while checkThread is null, and TokenCheckThread sets the field back to
 * null when done.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import com.jalnorio.account.ServerUrls;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TokenChecker
{
	private String loginID;
	private String loginName;
	private String loginToken;

	private Context context;
	private Handler handler;
	Thread checkThread;

	public TokenChecker(Context ctx, Handler handler, String ID, String name,
			String token)
	{
		context = ctx;
		this.handler = handler;
		loginID = ID;
		loginName = name;
		loginToken = token;
	}

	final void checkToken() {
		try {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("loginID", loginID));
			paramList.add(new BasicNameValuePair("loginToken", loginToken));
			String feedback = HttpUtil.sendRequest(ServerUrls.checkTokenUrl, paramList, context, true);
			// The token is masked as *** in the verbose log line.
			AppLog.verbose("_request", ServerUrls.checkTokenUrl
					+ "?loginID=" + loginID + "&loginToken=***"
					+ "\n\r" + feedback);
			AppLog.writeLogFile("验证Token", feedback);
			// A blank response, like any network or parse error caught below, sends no message to
			// the handler.
			if (!StringUtils.isNotBlank(feedback))
				return; // 返回为空时不做处理
			JSONObject jsObj = new JSONObject(feedback);
			// getBoolean throws when success is missing; the catch then logs the error.
			if (!jsObj.getBoolean("success")) {
				handler.sendEmptyMessage(10);
			}
		} catch (Exception e) {
			AppLog.error("CheckToken", e.toString());
		}
	}

	/**
	 * Creates and starts a check thread only when none is held; TokenCheckThread clears the field
	 * when it finishes.
	 */
	public void startCheck() {
		if (checkThread == null) {
			checkThread = new TokenCheckThread(this);
			checkThread.start();
		}
	}
}
