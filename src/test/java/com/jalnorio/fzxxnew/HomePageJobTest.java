/*
 * Drives a user's home page through the running app against the backend: each test logs in, opens
 * a poster's page from a feed row, waits for the page's data, then checks its post list, its
 * follow button and a click on a post. A SocialData view over the same backend store lets the
 * assertions read follow state directly instead of through the screen. restoreFollows puts back
 * the seeded follow after every test, so an unfollow left half done cannot change what later tests
 * see.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.FeedMsgSupport.post;
import static support.FriendsSupport.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.SocialData;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzxxnew.domain.Dynamic;
import com.tsinghua.helper.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A user's home page — their posts, follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobTest {

	MainFragmentActivity main;
	SocialData social;

	@Before
	public void start() {
		// The main screen comes back already logged in; social is built after it so it reads the
		// same store the app talks to.
		main = login("student1", "pass123");
		social = SocialData.of(Backend.store());
	}

	/**
	 * Runs even when a test fails between the unfollow and the follow. It posts to the follow
	 * endpoint only when the link is missing, so no second follow is ever added.
	 */
	@After
	public void restoreFollows() throws Exception {
		// The seed: student1 follows student2.
		if (!social.follows("student1", "student2"))
			post(com.jalnorio.account.ServerUrls.addAttentionUrl, "loginID", "student1", "friendID", "student2");
	}

	/**
	 * Collects the ids of the Dynamic items in adapter order. The refreshable ListView's adapter
	 * also holds header rows, which the instanceof check skips.
	 */
	static List<String> postIds(HomePageActivity page) {
		ListView lv = ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof Dynamic)
				out.add(((Dynamic) lv.getAdapter().getItem(i)).id);
		return out;
	}

	static String followText(HomePageActivity page) {
		return ((TextView) page.findViewById(R.id.tv_qx)).getText().toString();
	}

	@Test
	public void posterPageShowsTheirPostsAndFollowsAndUnfollows() {
		// The poster's name on a post in the feed opens their page.
		View row = feedRow(feed(main), "105");
		// performClick returns true only when a click listener is set, so this also proves the
		// poster's name on the row of post 105 is clickable.
		assertTrue(row.findViewById(R.id.tv_nick).performClick());
		// The page's data arrives asynchronously, so homePage being set is the signal that the
		// header and list are filled.
		HomePageActivity page = follow(HomePageActivity.class, 5);
		until("the page", 20, () -> page.homePage != null);
		assertEquals("李华", ((TextView) page.findViewById(R.id.tv_home)).getText().toString());
		// Exactly this poster's posts in list order; a post by anyone else, or a missing one,
		// fails here.
		assertEquals(java.util.Arrays.asList("105", "102"), postIds(page));

		// student1 and student2 follow each other: the button unfollows.
		assertEquals("取消关注", followText(page));
		// Each click toggles the follow. The toast marks the server's reply, after which both the
		// backend link and the button label are checked.
		click(page, R.id.tv_qx);
		until("the unfollow", 20, () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(social.follows("student1", "student2"));
		assertEquals("关注", followText(page));

		click(page, R.id.tv_qx);
		until("the follow", 20, () -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(social.follows("student1", "student2"));
		assertEquals("取消关注", followText(page));

		// A post opens its detail.
		ListView lv = ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
		// Skips the header rows. The position lands on the second post, which by the list above is
		// 102, the id the detail intent must carry.
		int pos = lv.getHeaderViewsCount() + 1;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		Intent detail = nextStarted(5);
		assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("dynamicId"));
	}

	@Test
	public void ownPageHasNoFollowButton() {
		View row = feedRow(feed(main), "104");
		// The head image on the user's own post 104 opens their own page.
		assertTrue(row.findViewById(R.id.iv_head).performClick());
		HomePageActivity page = follow(HomePageActivity.class, 5);
		until("the page", 20, () -> page.homePage != null);
		// The follow container is hidden entirely on one's own page, not just emptied.
		assertEquals(View.GONE, page.findViewById(R.id.ll_qx).getVisibility());
		// containsAll rather than equality, since one's own page may hold more posts than these
		// two.
		assertTrue(postIds(page).containsAll(java.util.Arrays.asList("104", "101")));
	}
}
