/*
 * Exercises the school portal opened from the message tab: a sliding menu of channels beside a
 * content frame that shows either an article list or a web page. The helpers find views inside the
 * content and menu frames and read the lists' adapters. Expected titles and the channel tree come
 * straight from ContentData over the backend store, so the tests check the server's own data.
 * openPortal waits until the first channel has rows, which later steps rely on; tapMenu opens the
 * menu before tapping a row, as a user must.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.ContentData;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzxxnew.adapter.PageInfo;
import com.jalnorio.fzxxnew.domain.ArticleDesc;
import com.tsinghua.helper.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.FriendsSupport;

/** The school portal, its menu, article lists, web pages and articles. */
@RunWith(RobolectricTestRunner.class)
public class PortalJobTest {

	MainFragmentActivity main;
	ContentData cms;

	@Before
	public void start() {
		main = FriendsSupport.login("student1", "pass123");
		cms = ContentData.of(Backend.store());
	}

	/** From the message tab's 学校主页, as a user goes there. */
	LeftAndRightActivity openPortal() {
		// tag3 is the message tab; the idle lets its fragment appear before the school-home row is
		// clicked.
		click(main, R.id.tag3);
		idle(300);
		click(main, R.id.ll_schoolmain);
		LeftAndRightActivity portal = follow(LeftAndRightActivity.class, 10);
		// rows() gives zero while the list is missing or empty, so the wait ends once the first
		// fetch has filled it.
		until("the first channel's articles", 20, () -> rows(portal) > 0);
		return portal;
	}

	static void tap(View root, int id) {
		assertTrue(root.findViewById(id).performClick());
	}

	static View content(LeftAndRightActivity portal) {
		return portal.findViewById(R.id.content_frame);
	}

	static ListView articleList(LeftAndRightActivity portal) {
		PullToRefreshListView lv = (PullToRefreshListView) content(portal).findViewById(R.id.lv_article);
		// The content frame may hold a web page instead, in which case there is no article list
		// and null is returned.
		return lv == null ? null : lv.getRefreshableView();
	}

	static int rows(LeftAndRightActivity portal) {
		ListView lv = articleList(portal);
		// Header and footer rows are subtracted. For example, 12 adapter items with one header and
		// one footer give 10 articles.
		return lv == null || lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The titles the article list shows, top to bottom. */
	static List<String> shownTitles(LeftAndRightActivity portal) {
		ListView lv = articleList(portal);
		List<String> out = new ArrayList<String>();
		// Only ArticleDesc items are taken, which leaves out the headers and footers.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof ArticleDesc)
				out.add(((ArticleDesc) item).getTitle());
		}
		return out;
	}

	List<String> serverTitles(int channel, int from, int to) {
		List<String> out = new ArrayList<String>();
		List<ContentData.Article> all = cms.articles(cms.channel(channel));
		// The upper end is clamped to the channel's size, so serverTitles(10, 0, 100) returns
		// every article when there are fewer than 100.
		for (ContentData.Article a : all.subList(from, Math.min(to, all.size())))
			out.add(a.title);
		return out;
	}

	static String contentTitle(LeftAndRightActivity portal) {
		return ((TextView) content(portal).findViewById(R.id.title)).getText().toString();
	}

	static ListView menu(LeftAndRightActivity portal) {
		return (ListView) portal.findViewById(R.id.menu_frame).findViewById(R.id.lv_slid);
	}

	static List<String> menuTitles(LeftAndRightActivity portal) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = menu(portal).getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			out.add(((PageInfo) a.getItem(i)).getTitle());
		return out;
	}

	/** Taps the menu row with that title (the menu is opened first, as a user does). */
	static void tapMenu(LeftAndRightActivity portal, String title) {
		// toggleMenu flips the state, so it is called only when the menu is closed.
		if (!portal.menuShowing)
			portal.toggleMenu();
		ListView lv = menu(portal);
		int i = menuTitles(portal).indexOf(title);
		// indexOf gives -1 when no row has that title, and the failure message then names the
		// title.
		assertTrue("menu row " + title, i >= 0);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		idle(200);
	}

	@Test
	public void portalShowsChannelsAndFirstChannelsArticlesAndMenuOpensAndCloses() {
		LeftAndRightActivity portal = openPortal();
		// The channel tree loads apart from the articles, so it needs its own wait.
		until("the channel tree", 20, () -> menu(portal).getAdapter() != null && menu(portal).getAdapter().getCount() > 0);
		List<String> channels = new ArrayList<String>();
		for (ContentData.Channel ch : cms.channelTree().items)
			channels.add(ch.title);
		assertEquals(channels, menuTitles(portal));
		assertEquals("学院新闻", contentTitle(portal));
		// The first page shows ten articles of channel 10, in the server's order.
		assertEquals(serverTitles(10, 0, 10), shownTitles(portal));

		// The list's menu button opens the menu; Back closes it, and Back again leaves.
		tap(content(portal), R.id.btn);
		assertTrue(portal.menuShowing);
		// Opening the menu makes the menu frame's parent container visible.
		assertEquals(View.VISIBLE, ((View) portal.findViewById(R.id.menu_frame).getParent()).getVisibility());
		// Back first closes an open menu; only the next Back finishes the portal.
		portal.onBackPressed();
		assertFalse(portal.menuShowing);
		assertFalse(portal.isFinishing());
		portal.onBackPressed();
		assertTrue(portal.isFinishing());
	}

	@Test
	public void menuItemsSwitchTheContentAndBackArrowReturnsToMain() {
		LeftAndRightActivity portal = openPortal();
		until("the channel tree", 20, () -> menu(portal).getAdapter() != null && menu(portal).getAdapter().getCount() > 0);

		tapMenu(portal, "通知公告");
		until("the notices channel", 20, () -> "通知公告".equals(contentTitle(portal)) && rows(portal) > 0);
		assertEquals(serverTitles(20, 0, 10), shownTitles(portal));
		assertFalse("the menu closes", portal.menuShowing);

		// A parent opens its children; a "single" child opens its page.
		tapMenu(portal, "学院概况");
		// Tapping a parent row replaces the menu rows with its children rather than changing the
		// content.
		assertTrue(menuTitles(portal).contains("学院简介"));
		tapMenu(portal, "学院简介");
		// Web-page content holds a WebView with id wb, so its appearance marks the switch.
		until("the page", 20, () -> content(portal).findViewById(R.id.wb) != null);
		assertEquals("学院简介", contentTitle(portal));

		// The menu's back arrow leaves the portal for the main screen (started anew with the
		// login when the session holds all of it, else the one below).
		portal.toggleMenu();
		tap(portal.findViewById(R.id.menu_frame), R.id.ll_back);
		idle(200);
		assertTrue(portal.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// When nothing was started, only the finishing is checked; when the main screen was
		// started, it must carry the session token.
		if (next != null) {
			assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(AppSession.currentUser.token, next.getStringExtra("token"));
		}
	}

	@Test
	public void articleListLoadsTheNextPageAndOpensAnArticle() {
		LeftAndRightActivity portal = openPortal();
		assertEquals(serverTitles(10, 0, 10), shownTitles(portal));
		// Pulling the list fetches the next page and adds its articles.
		PullToRefreshListView pull = (PullToRefreshListView) content(portal).findViewById(R.id.lv_article);
		// Setting refreshing fires the list's refresh listener, which loads and appends the next
		// page.
		pull.setRefreshing(true);
		List<String> all = serverTitles(10, 0, 100);
		// The channel must have more than one page, or this part would prove nothing.
		assertTrue(all.size() > 10);
		until("the next page", 20, () -> shownTitles(portal).size() == all.size());
		// Compared as sets, so the order in which appended pages land is not asserted.
		assertEquals(new HashSet<String>(all), new HashSet<String>(shownTitles(portal)));

		ListView lv = articleList(portal);
		// The adapter position is the header count plus the index among the titles. This holds
		// because the article rows follow the headers directly.
		int pos = lv.getHeaderViewsCount() + shownTitles(portal).indexOf("秋季运动会报名开始");
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		Intent next = nextStarted(20);
		assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
		// The article's title and content travel to the detail screen as intent extras.
		ContentData.Article a = cms.article(103);
		assertEquals(a.title, next.getStringExtra("title"));
		assertEquals(a.content, next.getStringExtra("content"));
		assertTrue(next.getStringExtra("date").startsWith("2026-10-15"));

		// The article screen shows what it was handed.
		ArticleDetailActivity article = launch(ArticleDetailActivity.class, next);
		assertEquals(a.title, ((TextView) article.findViewById(R.id.title)).getText().toString());
		assertEquals("2026-10-15 09:30", ((TextView) article.findViewById(R.id.date)).getText().toString());
		// The body is loaded as HTML data with a base URL, so the check reads the last
		// loadDataWithBaseURL call rather than a loaded URL.
		String html = shadowOf((WebView) article.findViewById(R.id.wb_article)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("报名截止日期为10月25日。"));
	}

	@Test
	public void webPageLoadsTheChannelsUrl() {
		LeftAndRightActivity portal = openPortal();
		until("the channel tree", 20, () -> menu(portal).getAdapter() != null && menu(portal).getAdapter().getCount() > 0);
		tapMenu(portal, "学院概况");
		tapMenu(portal, "联系我们");
		until("the page", 20, () -> content(portal).findViewById(R.id.wb) != null);
		WebView web = (WebView) content(portal).findViewById(R.id.wb);
		assertEquals("联系我们", contentTitle(portal));
		assertEquals("http://lms.example/cms/channel/page/32.html", shadowOf(web).getLastLoadedUrl());
		// Its title button opens the menu.
		tap(content(portal), R.id.btn);
		assertTrue(portal.menuShowing);
	}
}
