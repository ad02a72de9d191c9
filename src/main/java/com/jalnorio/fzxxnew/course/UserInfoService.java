/*
 * Blocking calls for the student profile: fetch, change nickname, and update contact details or
 * photo. Each sends loginID, the session token and the first site's code, logs the URL with the
 * token masked, parses the JSON reply, and reports only through Handler messages. The constructor
 * loads the saved account when none is in session because every method reads
 * AppSession.currentUser.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalnorio.account.ServerUrls;
import com.jalnorio.forum.ProfileFragment;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.HomePageActivity;
import com.jalnorio.fzxxnew.cache.AccountDao;
import com.jalnorio.fzxxnew.domain.User;
import com.jalnorio.fzxxnew.json.UserParser;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserInfoService {

	private Context context;

	private Handler handler;

	public UserInfoService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(context);
		}
	}

	/**
	 * Messages: on success what is 0 with arg1 1, arg2 2 and the User; 100 when the server says
	 * the user is not a student; 101 for other refusals; 7 with text on a timeout or any
	 * exception.
	 */
	public void fetchUserInfo(String loginId, String dynamicId) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("loginID", loginId));
			params.add(new BasicNameValuePair("loginToken",
					AppSession.currentUser.loginToken));
			params.add(new BasicNameValuePair("siteCode",
					AppSession.currentUser.sites[0].siteCode));
			AppLog.verbose(
					"_request",
					ServerUrls.getStudentInfoUrl + "?loginID=" + loginId
							+ "&loginToken=***" + "&siteCode="
							+ AppSession.currentUser.sites[0].siteCode);
			String jsonStr = HttpUtil.sendRequest(ServerUrls.getStudentInfoUrl,
					params, context, true);
			// JSON解析用户信息
			AppLog.writeLogFile("获取个人资料", jsonStr);
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject subJsonObject = jsonObject.getJSONObject("info");
			// Success is read as the string "true" inside the nested "info" object, not from the
			// top level.
			if (subJsonObject.getString("success").equals("true")) {
				User user = UserParser.parseUser(subJsonObject);
				// dynamicId does not come from the server; it is copied onto the parsed user for
				// the receiver.
				user.dynamicId = dynamicId;
				Message msg = handler.obtainMessage(0, 1, 2, user);
				msg.sendToTarget();
			} else if (subJsonObject.getString("info").contains("此用户不是学生")) {
				Message msg = handler.obtainMessage(100);
				msg.sendToTarget();
			} else {
				Message msg = handler.obtainMessage(101);
				msg.sendToTarget();
			}

		} catch (ConnectTimeoutException e) {
			Message msg = handler.obtainMessage(7, "请求超时，请稍后重试");
			msg.sendToTarget();
		} catch (SocketTimeoutException e) {
			Message msg = handler.obtainMessage(7, "请求超时，请稍后重试");
			msg.sendToTarget();
		} catch (Exception e) {
			Message msg = handler.obtainMessage(7, "获取用户信息失败，请稍后重试\n");
			msg.sendToTarget();
			e.printStackTrace();
		}
	}

	/**
	 * 修改昵称
	 * 
	 * @param loginId
	 * @param nickname
	 * @param bo
	 */
	public void updateNickname(String loginId, String nickname, String bo) {
		// Sends 1 on success and 4 on any failure, including a missing "success" key.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginID", loginId));
		params.add(new BasicNameValuePair("name", nickname));
		// bo = 0 代表修改个人资料, 1 代表个人头像
		params.add(new BasicNameValuePair("onlyPhoto", bo));
		params.add(new BasicNameValuePair("loginToken",
				AppSession.currentUser.loginToken));
		params.add(new BasicNameValuePair("siteCode",
				AppSession.currentUser.sites[0].siteCode));

		try {
			AppLog.verbose(
					"_request",
					ServerUrls.setStudentInfoUrl + "?loginID=" + loginId
							+ "&name=" + nickname + "&onlyPhoto=" + "0"
							+ "&loginToken=***" + "&siteCode="
							+ AppSession.currentUser.sites[0].siteCode);
			String jsonStr = HttpUtil.sendRequest(ServerUrls.setStudentInfoUrl,
					params, context, true);
			JSONObject jsonObject = new JSONObject(jsonStr);
			Boolean success = jsonObject.getBoolean("success");
			if (success) {
				handler.sendEmptyMessage(1);
			} else {
				// Turns a refusal into the catch path, so both failure kinds produce message 4.
				throw new Exception("设置昵称失败");
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(4);
			AppLog.error("UserInfoUtil", "Exception:" + e.toString());
		}
	}

	/**
	 * 修改个人资料
	 * 
	 * @param loginId
	 * @param nickname
	 * @param photoUrl
	 * @param phone
	 * @param email
	 * @param qq
	 * @param onlyPhoto
	 */
	public void updateProfile(String loginId, String nickname, String photoUrl,
			String phone, String email, String qq, int onlyPhoto) {
		// The placeholder text 暂无 is sent as an empty string.
		if ("暂无".equals(phone)) {
			phone = "";
		}
		if ("暂无".equals(email)) {
			email = "";
		}
		if ("暂无".equals(qq)) {
			qq = "";
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginID", loginId));
		// Contact fields go only when onlyPhoto is 0; with 1 only identity fields and the photo
		// part are sent.
		if (onlyPhoto == 0) {
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("QQ", qq));
		}
		// bo = 0 代表修改个人资料, 1 代表个人头像
		params.add(new BasicNameValuePair("onlyPhoto", String
				.valueOf(onlyPhoto)));
		params.add(new BasicNameValuePair("loginToken",
				AppSession.currentUser.loginToken));
		params.add(new BasicNameValuePair("siteCode",
				AppSession.currentUser.sites[0].siteCode));
		List<NameValuePair> fileParams = new ArrayList<NameValuePair>();
		// A photo file part is added only when the path is not blank.
		if (StringUtils.isNotBlank(photoUrl)) {
			fileParams.add(new BasicNameValuePair("photoFile", photoUrl));

		}
		try {
			AppLog.verbose(
					"_request",
					ServerUrls.setStudentInfoUrl + "?loginID=" + loginId
							+ "&name=" + "name" + "&phone=" + phone + "&email="
							+ email + "&QQ=" + qq + "&onlyPhoto=" + "0"
							+ "&loginToken=***" + "&siteCode="
							+ AppSession.currentUser.sites[0].siteCode);
			String jsonStr = HttpUtil.postMultipartWithFiles(
					ServerUrls.setStudentInfoUrl, params, fileParams, context);
			JSONObject jsonObject = new JSONObject(jsonStr);
			Boolean success = jsonObject.getBoolean("success");
			if (success) {
				JSONObject info = jsonObject.getJSONObject("info");
				// The new photo URL from the reply goes into the session user and, after message
				// 1, into the stored account.
				AppSession.currentUser.photo = info.getString("photo");
				handler.sendEmptyMessage(1);

				AccountDao accountDao = new AccountDao(context);
				accountDao.updateHeadPhoto(AppSession.currentUser.loginId,
						AppSession.currentUser.photo);

				// Tells ProfileFragment's handler (what 2, arg1 onlyPhoto) only if it is not the
				// handler that already got message 1.
				if (!handler.equals(ProfileFragment.messageHandler)
						&& ProfileFragment.messageHandler != null) {
					Message message = Message.obtain();
					message.arg1 = onlyPhoto;
					message.what = 2;
					ProfileFragment.messageHandler.sendMessage(message);
				}

				if (HomePageActivity.uiHandler != null) {
					// The message's what equals onlyPhoto, so the home page can tell a photo
					// change from a profile change.
					HomePageActivity.uiHandler.sendEmptyMessage(onlyPhoto);
				}
			} else {
				// A refusal sends 4 with no text, while timeouts and other exceptions send 4 with
				// a text object.
				handler.sendEmptyMessage(4);
			}
		} catch (ConnectTimeoutException e) {
			Message msg = handler.obtainMessage(4, "请求超时，请稍后重试");
			msg.sendToTarget();
		} catch (SocketTimeoutException e) {
			Message msg = handler.obtainMessage(4, "请求超时，请稍后重试");
			msg.sendToTarget();
		} catch (Exception e) {
			Message msg = handler.obtainMessage(4, "获取用户信息失败，请稍后重试\n");
			msg.sendToTarget();
			AppLog.error("UserInfoUtil", "Exception:" + e.toString());
		}
	}

}
