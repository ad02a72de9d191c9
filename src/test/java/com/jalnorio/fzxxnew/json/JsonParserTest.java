/*
 * Runs two parsers from the json package against the backend. UpdateInfoParser fetches the raw
 * version reply and JsonParser.parseObject maps it onto UpdateInfo. UserInfoService posts a User
 * for a login ID, filling fields the server lacks with 暂无 or the default avatar, and a non-student
 * gets a separate code.
 */
package com.jalnorio.fzxxnew.json;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.ModelSupport.*;

import android.os.Message;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.course.UserInfoService;
import com.jalnorio.fzxxnew.domain.UpdateInfo;
import com.jalnorio.fzxxnew.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parsers of the json package on the replacement server's replies. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	/** The splash screen's version check: UpdateInfoParser fetches, JsonParser maps the record. */
	@Test
	public void versionRecordFromTheServer() {
		server();
		String reply = UpdateInfoParser.fetchUpdateInfo(RuntimeEnvironment.getApplication());
		// parseObject returns Object, so the result is cast.
		UpdateInfo info = (UpdateInfo) JsonParser.parseObject(reply, UpdateInfo.class);
		JSONObject app = Backend.store().app();
		assertEquals(app.getString("curAppVersion"), info.getCurAppVersion());
		assertEquals(app.getString("apkUrl"), info.getApkUrl());
		assertEquals(app.getString("appType"), info.getAppType());
		assertEquals(app.getString("desc"), info.getDesc());
		// The enforce-update flag comes back as the string "0".
		assertEquals("0", info.getEnforeUpdate());
		// Input that is not JSON gives null rather than an exception.
		assertNull("a reply that is not JSON", JsonParser.parseObject("<html>维护中</html>", UpdateInfo.class));
	}

	static Message userInfo(String loginId) {
		Inbox inbox = new Inbox();
		// Posts one message, and the "d1" passed here comes back as dynamicId.
		new UserInfoService(RuntimeEnvironment.getApplication(), inbox).fetchUserInfo(loginId, "d1");
		return inbox.first(5);
	}

	/** The profile as UserParser reads it: what the server lacks shows as 暂无 or the default avatar. */
	@Test
	public void studentInfoFromTheServer() {
		session("student1", "pass123");
		Message m = userInfo("student1");
		assertEquals(0, m.what);
		User u = (User) m.obj;
		assertEquals("student1", u.userId);
		assertEquals("the nickname", "小明", u.userName);
		assertEquals("13800000001", u.phone);
		assertEquals("student1@mail.example", u.email);
		assertEquals("暂无", u.QQ);
		assertEquals(Backend.store().user("student1").photo, u.photo);
		assertEquals("d1", u.dynamicId);

		User other = (User) userInfo("student2").obj;
		// student2 has a QQ but no phone and no photo, so the phone reads 暂无 and the photo is
		// ServerUrls.avatarDefaultUrl.
		assertEquals("10002", other.QQ);
		assertEquals("暂无", other.phone);
		assertEquals(ServerUrls.avatarDefaultUrl, other.photo);

		// teacher1 gets what 100 instead of a profile.
		assertEquals("not a student", 100, userInfo("teacher1").what);
	}
}
