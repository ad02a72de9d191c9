/*
 * Robolectric tests of the friends' feed tab against the test backend. Before each test the feed
 * is opened, and the test waits for the seeded post and for the feed's delayed first refresh to
 * end, so a test's own pulls do not overlap it. Posts are made from the test side with publish and
 * removed in removePosts. texts reads the fragment's dynamicList, and position turns an entry into
 * a ListView position.
 */
package com.jalnorio.forum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;
import static support.FeedMsgSupport.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzxxnew.FindFriendActivity;
import com.jalnorio.fzxxnew.HomePageActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.MyAttentionActivity;
import com.jalnorio.fzxxnew.MyFansActivity;
import com.jalnorio.fzxxnew.domain.Dynamic;
import com.tsinghua.helper.R;

import backend.Backend;
import backend.SocialData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The friends' feed tab (动态) of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FriendFeedJobTest {
	static final String BASE = "http://app.example/fzxxzx/mobile/";

	MainFragmentActivity main;
	FriendDynamicFragment feed;
	PullToRefreshListView ptr;
	ListView list;
	/**
	 * Each entry is {poster's login, post id}, used by removePosts.
	 */
	final List<String[]> posted = new ArrayList<String[]>();

	@Before
	public void openFeed() {
		main = login();
		click(main, R.id.tag0);
		idle(100);
		feed = (FriendDynamicFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		ptr = (PullToRefreshListView) feed.getView().findViewById(R.id.list);
		list = ptr.getRefreshableView();
		until("the feed from the server", 20, () -> texts().contains("第二章的练习题做完了。"));
		// the refresh that the feed starts 350 ms after its first layout, done before the test pulls
		idle(400);
		until("the first refresh", 20, () -> !refreshing());
	}

	/** Whether the list shows its refreshing label (from setRefreshing until onRefreshComplete). */
	boolean refreshing() {
		// Children 0 and 2 sit before and after the list, so checking both covers pulls from the
		// start and from the end.
		return ptr.getChildAt(0).getVisibility() == View.VISIBLE || ptr.getChildAt(2).getVisibility() == View.VISIBLE;
	}

	@After
	public void removePosts() {
		// Each recorded post is deleted with type 0 through the server action, under its poster's
		// login.
		for (String[] p : posted)
			post(BASE + "dynamic_delDynamic.action", "loginID", p[0], "dynamicID", p[1], "type", "0");
	}

	/** A post made on the server by a user from another device. */
	String publish(String user, String text) {
		String reply = post(BASE + "dynamic_publishDynamic.action", "loginID", user, "siteCode", "demo",
				"dynamicContent", text, "toFriends", "");
		// The reply JSON carries the new id under info.dynamicID; it is recorded at once so the
		// post is removed even if the test fails.
		String id = JSON.parseObject(reply).getJSONObject("info").getString("dynamicID");
		posted.add(new String[] { user, id });
		return id;
	}

	List<String> texts() {
		List<String> out = new ArrayList<String>();
		for (Object d : feed.dynamicList)
			out.add(((Dynamic) d).content);
		return out;
	}

	void pull(Mode side) {
		// The mode picks which side loads; it is set before setRefreshing so the refresh runs from
		// that side.
		ptr.setCurrentMode(side);
		ptr.setRefreshing(true);
	}

	int position(String text) {
		// dynamicList has no header rows, so the ListView's header count is added; a missing text
		// gives header count - 1.
		return texts().indexOf(text) + list.getHeaderViewsCount();
	}

	@Test
	public void pullDownShowsNewPostsAndPullUpTheOlderOnes() {
		// Eleven new posts by another user push the seeded post off the newest page.
		for (int i = 1; i <= 11; i++)
			publish("student2", "分页动态" + i);
		pull(Mode.PULL_FROM_START);
		until("the newest page", 20, () -> !refreshing() && texts().size() > 0 && texts().get(0).equals("分页动态11"));
		// The newest page holds exactly the eleven new posts, newest first, without the seeded
		// post.
		assertEquals(11, texts().size());
		assertFalse(texts().contains("第二章的练习题做完了。"));
		// Pulling from the end adds older posts below, leaving the top post and the order in
		// place.
		pull(Mode.PULL_FROM_END);
		until("older posts below", 20, () -> texts().contains("第二章的练习题做完了。"));
		assertEquals("分页动态11", texts().get(0));
		assertTrue(texts().indexOf("第二章的练习题做完了。") > texts().indexOf("分页动态1"));
	}

	@Test
	public void commentIsSentAndAnEmptyOneRefused() {
		View row = row(list, position("第二章的练习题做完了。"));
		row.findViewById(R.id.ll_review).performClick();
		Dialog box = dialog();
		assertTrue(box.isShowing());
		EditText input = (EditText) box.findViewById(R.id.et_sendmessage);
		// A whitespace-only comment is refused with a toast.
		input.setText("  ");
		box.findViewById(R.id.btn_send).performClick();
		assertEquals("评论不能为空哦", ShadowToast.getTextOfLatestToast());

		input.setText("一起加油");
		box.findViewById(R.id.btn_send).performClick();
		until("the comment result", 20, () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The sent comment is the last one on post 105 in the backend store.
		SocialData.Dynamic d = SocialData.of(Backend.store()).dynamic("105");
		SocialData.Comment sent = d.comments.get(d.comments.size() - 1);
		// The comment is deleted (type 1) before the assertions, so it is gone even if they fail.
		post(BASE + "dynamic_delDynamic.action", "loginID", "student1", "dynamicID", sent.comId, "type", "1");
		assertEquals("一起加油", sent.content);
		assertEquals("student1", sent.userId);
	}

	@Test
	public void ownPostIsDeleted() {
		String id = publish("student1", "这条动态要删除");
		pull(Mode.PULL_FROM_START);
		until("my new post", 20, () -> texts().contains("这条动态要删除"));
		// The delete control shows on the logged-in user's own post and is hidden on another
		// user's.
		View del = row(list, position("这条动态要删除")).findViewById(R.id.tv_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		assertEquals(View.GONE, row(list, position("第二章的练习题做完了。")).findViewById(R.id.tv_del).getVisibility());
		del.performClick();
		// tv_bt2 confirms the deletion dialog.
		dialog().findViewById(R.id.tv_bt2).performClick();
		until("the deletion", 20, () -> "删除动态成功".equals(ShadowToast.getTextOfLatestToast()));
		// The post is gone both from the backend store and from the feed's list.
		assertNull(SocialData.of(Backend.store()).dynamic(id));
		assertFalse(texts().contains("这条动态要删除"));
	}

	@Test
	public void posterAndMenuEntriesOpenTheirScreens() {
		row(list, position("第二章的练习题做完了。")).findViewById(R.id.iv_head).performClick();
		Intent home = nextStarted(5);
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		Bundle data = home.getBundleExtra("data");
		assertEquals("student2", data.getString("userId"));

		// ids and screens are parallel arrays: each menu entry must start the activity at the same
		// index.
		int[] ids = { R.id.tv_find, R.id.tv_myatention, R.id.tv_myfans };
		Class<?>[] screens = { FindFriendActivity.class, MyAttentionActivity.class, MyFansActivity.class };
		for (int i = 0; i < ids.length; i++) {
			// The popup is opened again each round, and after its screen starts it is dismissed
			// and the looper idled before the next entry is tried.
			click(main, R.id.iv_menu);
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			menu.getContentView().findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(5).getComponent().getClassName());
			menu.dismiss();
			idle(500);
		}
	}
}
