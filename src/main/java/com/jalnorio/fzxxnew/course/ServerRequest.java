/*
 * Posts the current user's loginID, first site code and loginToken from AppSession to the server's
 * login and tag URLs through HttpUtil, and returns the response text. Any exception, including one
 * from a user with no sites, is printed and leaves the result null.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;

import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.AppSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServerRequest {

	private Context context;

	public ServerRequest(Context context) {
		this.context = context;
	}

	public String postLoginRequest() {
		String result = null;
		try {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("loginID", AppSession.currentUser.loginId));
			values.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
			values.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));

			result = HttpUtil.sendRequest(ServerUrls.loginUrl, values, context, false);

			// AppLog.verbose discards its arguments, so this string is built but never written
			// anywhere.
			AppLog.verbose("_request", ServerUrls.loginUrl + "?loginID=" + AppSession.currentUser.loginId + "&siteCode="
					+ AppSession.currentUser.sites[0].siteCode + "&loginToken=" + AppSession.currentUser.loginToken + "\n\r" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null result can mean a caught exception or a null from HttpUtil; callers cannot tell
		// these apart.
		return result;
	}

	public String postTagRequest(String tag) {
		String result = null;
		try {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("loginID", AppSession.currentUser.loginId));
			values.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
			values.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
			// The request carries the same three credentials as the login request, plus the tag
			// name.
			values.add(new BasicNameValuePair("tagName", tag));

			result = HttpUtil.sendRequest(ServerUrls.setTagUrl, values, context, true);

			AppLog.verbose("_request", ServerUrls.setTagUrl + "?loginID=" + AppSession.currentUser.loginId + "&siteCode="
					+ AppSession.currentUser.sites[0].siteCode + "&loginToken=" + AppSession.currentUser.loginToken + "&tagName=" + tag
					+ "\n\r" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
