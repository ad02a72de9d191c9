/*
 * Tests finding friends, the list of whom one follows and the list of fans, all against the seeded
 * social data in which student1 follows only student2. The screens are opened from the home feed's
 * menu and their lists load asynchronously, so the tests poll with until. Follows added during a
 * test are undone after it through the server's cancel URL, so every test starts from the seed.
 * Row labels and SocialData are both checked, so a follow must show on the screen and reach the
 * server.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.FeedMsgSupport.post;
import static support.FriendsSupport.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import backend.SocialData;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.account.ServerUrls;
import com.tsinghua.helper.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Find friends, my follows, my fans. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobTest {

	/**
	 * Set by login before each test; the screens are opened from it.
	 */
	MainFragmentActivity main;
	/**
	 * Reads the server's social data directly.
	 */
	SocialData social;

	@Before
	public void start() {
		main = login("student1", "pass123");
		social = SocialData.of(Backend.store());
	}

	/**
	 * Only the follow of teacher1 can be added by these tests, so only that one is undone.
	 */
	@After
	public void restoreFollows() throws Exception {
		// The seed: student1 follows student2 only.
		if (social.follows("student1", "teacher1"))
			post(ServerUrls.cancelAttentionUrl, "loginID", "student1", "friendID", "teacher1");
	}

	/**
	 * The list inside a pull-to-refresh view, where rows and adapter live.
	 */
	static ListView list(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * Header and footer views are counted by the adapter, so a list with one header and no footer
	 * needs at least two items to count as filled.
	 */
	static boolean filled(ListView lv) {
		return lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount();
	}

	@Test
	public void findFriendsSearchPagesAndFollow() {
		feedMenu(main, R.id.tv_find);
		FindFriendActivity find = follow(FindFriendActivity.class, 5);
		ListView recommended = list(find, R.id.list);
		until("the recommendations", 20, () -> filled(recommended));
		// Everyone of the site whom student1 does not follow yet.
		assertEquals(Arrays.asList("王老师"), shownNames(recommended));
		assertEquals("关注", followLabel(recommended, "王老师"));
		// The follow button of the row.
		assertTrue(row(recommended, "王老师").findViewById(R.id.ll_guanzhu).performClick());
		until("the follow", 20, () -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(social.follows("student1", "teacher1"));
		// The row's label changes once the follow succeeds.
		assertEquals("已关注", followLabel(recommended, "王老师"));

		// Search: a blank name is refused; a name finds the people whose names hold it.
		click(find, R.id.iv_search);
		// The search box opens with its name empty, so this tap is refused.
		tapInDialog(R.id.tv_search);
		assertEquals("输入的姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dialog(5).findViewById(R.id.et_search)).setText("t");
		tapInDialog(R.id.tv_search);
		ListView found = list(find, R.id.listFind);
		until("the results", 20, () -> filled(found));
		// Both names match t; 李华 follows student1 back, so the label reads 互相关注.
		assertEquals(Arrays.asList("李华", "王老师"), shownNames(found));
		assertEquals("互相关注", followLabel(found, "李华"));

		// Pulling up asks for the page from the last one shown on.
		PullToRefreshListView pull = (PullToRefreshListView) find.findViewById(R.id.listFind);
		// Pulling from the end loads the page after the last row shown; here that page holds only
		// 王老师.
		pull.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pull.setRefreshing(true);
		until("the next page", 20, () -> shownNames(found).equals(Arrays.asList("王老师")));

		// Nobody by that name.
		click(find, R.id.iv_search);
		((EditText) dialog(5).findViewById(R.id.et_search)).setText("无此人");
		tapInDialog(R.id.tv_search);
		// A search with no match is reported by a toast.
		until("the empty result", 20, () -> "搜索的好友为空".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myFollowsListsWhomIFollow() throws Exception {
		feedMenu(main, R.id.tv_myatention);
		MyAttentionActivity mine = follow(MyAttentionActivity.class, 5);
		ListView lv = list(mine, R.id.list);
		until("the follows", 20, () -> filled(lv));
		// From the seed: only student2.
		assertEquals(Arrays.asList("李华"), shownNames(lv));

		// After following someone more, pulling down shows them too.
		post(ServerUrls.addAttentionUrl, "loginID", "student1", "friendID", "teacher1");
		((PullToRefreshListView) mine.findViewById(R.id.list)).setRefreshing(true);
		// The pull reloads the list from the server, which now holds the new follow.
		until("the new follow", 20, () -> shownNames(lv).size() == 2);
		assertEquals(Arrays.asList("李华", "王老师"), shownNames(lv));

		// A name opens that person's page.
		assertTrue(row(lv, "李华").findViewById(R.id.tv_nick).performClick());
		// Tapping a name starts HomePageActivity for that person.
		Intent home = nextStarted(5);
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		// The person's id is passed inside a bundle extra named data.
		assertEquals("student2", home.getBundleExtra("data").getString("userId"));
	}

	@Test
	public void myFansListsFollowersAndFollowsBack() {
		feedMenu(main, R.id.tv_myfans);
		MyFansActivity fans = follow(MyFansActivity.class, 5);
		ListView lv = list(fans, R.id.list);
		// Both student2 and teacher1 follow student1 in the seed.
		until("the fans", 20, () -> shownNames(lv).size() == 2);
		assertEquals(Arrays.asList("李华", "王老师"), shownNames(lv));
		assertEquals("互相关注", followLabel(lv, "李华"));
		// student1 follows student2 but not teacher1, so the labels differ.
		assertEquals("关注", followLabel(lv, "王老师"));

		assertTrue(row(lv, "王老师").findViewById(R.id.ll_guanzhu).performClick());
		until("the follow back", 20, () -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(social.follows("student1", "teacher1"));
		// Following a fan back turns the row's label to 互相关注.
		assertEquals("互相关注", followLabel(lv, "王老师"));
	}
}
