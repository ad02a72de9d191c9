/*
 * Tests the feedback screen: an empty entry is refused on the screen, and a filled one reaches the
 * server with the user, site, note and app details.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static support.AccountSupport.*;
import static support.AppRun.*;

import com.alibaba.fastjson.JSONObject;
import com.tsinghua.helper.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the settings panel. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobTest {

	@Before
	public void start() {
		// Started before login, which needs the server.
		server();
	}

	@Test
	public void feedbackIsSentAndEmptyIsRefused() {
		login("student1", "pass123");
		// Launched with a plain intent, since the screen needs no extras.
		FeedActivity feed = launch(FeedActivity.class); // OpenFeedListener sends a plain intent
		type(feed, R.id.edit, "   ");
		click(feed, R.id.ok);
		assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());

		// The count before sending marks where the new entry will be stored.
		List<JSONObject> kept = backend.Backend.store().feedback();
		int before = kept.size();
		type(feed, R.id.edit, "视频希望能倍速播放");
		type(feed, R.id.num, "13800000001");
		click(feed, R.id.ok);
		// The send is asynchronous, so the test waits for the server to hold one more entry.
		until("the server to keep it", 20, () -> backend.Backend.store().feedback().size() == before + 1);
		// Index before is the newly added entry, assuming entries are stored in arrival order.
		JSONObject f = backend.Backend.store().feedback().get(before);
		assertEquals("student1", f.getString("userID"));
		assertEquals("demo", f.getString("JGID"));
		// The contact number is put into the note text after the typed feedback.
		assertTrue(f.getString("note").startsWith("视频希望能倍速播放"));
		assertTrue(f.getString("note").contains("13800000001"));
		assertTrue(f.getString("appInfo").contains("App应用版本:1.0"));
		// Success is shown in a dialog, not a toast.
		assertEquals("恭喜您提交成功", ((android.widget.TextView) dialog(10).findViewById(R.id.tv_message)).getText().toString());
	}
}
