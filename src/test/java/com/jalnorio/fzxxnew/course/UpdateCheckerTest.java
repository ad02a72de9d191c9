/*
 * Checks the message codes UpdateChecker posts to an Inbox in three cases: a server version equal
 * to the installed one, a newer version, and a record missing a key. The server's app record is
 * changed in place and restored in finally blocks.
 */
package com.jalnorio.fzxxnew.course;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.ModelSupport.*;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.domain.SoftWareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The version check as UpdateChecker answers the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

	/**
	 * Runs one check and returns only the what code. With an equal version, asked set to true
	 * gives 1102 and asked set to false gives 1103.
	 */
	static int check(boolean asked) {
		Inbox inbox = new Inbox();
		new UpdateChecker(RuntimeEnvironment.getApplication(), inbox).checkUpdate(InsideServerUrls.helpPageUrl, asked);
		return inbox.first(5).what;
	}

	@Test
	public void sameVersionNewerVersionAndABrokenRecord() {
		server();
		JSONObject app = Backend.store().app();
		String version = app.getString("curAppVersion");
		assertEquals("the installed version", "1.0", version);
		assertEquals(1102, check(true));
		assertEquals(1103, check(false));

		Inbox inbox = new Inbox();
		UpdateChecker checker = new UpdateChecker(RuntimeEnvironment.getApplication(), inbox);
		app.put("curAppVersion", "1.1");
		try {
			// For a newer version the code depends on the network type, computed here from the
			// same HttpUtil call: type 1 gives 1100 and any other type gives 1101.
			int type = HttpUtil.getNetworkType(RuntimeEnvironment.getApplication());
			assertEquals(type == 1 ? 1100 : 1101, check(true));
			// This second checker, with asked false, posts a SoftWareInfo in obj that carries the
			// server's version, apk URL, size and the network type.
			checker.checkUpdate(InsideServerUrls.helpPageUrl, false);
			SoftWareInfo info = (SoftWareInfo) inbox.first(5).obj;
			assertEquals("1.1", info.curAppVersion);
			assertEquals(app.getString("apkUrl"), info.apkUrl);
			assertEquals(app.getString("appSize"), info.appSize);
			assertEquals(type, info.NetType);

			Object apk = app.remove("apkUrl");
			try {
				// Without apkUrl the record is rejected with 1105.
				assertEquals("a record missing a key", 1105, check(true));
			} finally {
				app.put("apkUrl", apk);
			}
		} finally {
			app.put("curAppVersion", version);
		}
	}
}
