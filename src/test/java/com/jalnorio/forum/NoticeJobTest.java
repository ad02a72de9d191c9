/*
 * Opens the notice list over the message centre and waits for the adapter to hold the three
 * bulletins of site demo plus one extra item. The tests then open a notice and check the intent
 * sent to MessageActivity and the read mark stored on the server. They also change a title on the
 * server, pull to refresh, and stop the backend to reach the offline path. Because the tests
 * change shared backend data, restore puts the bulletin state back and restarts the server after
 * each test.
 */
package com.jalnorio.forum;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.FeedMsgSupport.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.MessageActivity;
import com.tsinghua.helper.R;

import backend.Backend;
import backend.ContentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The notice list (通知公告) over the message centre. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobTest {

	MainFragmentActivity main;
	NoticeListFragment notices;
	ListView list;
	/**
	 * Works on the live backend store, so changes made here are what the server hands to the app,
	 * and they last past the test unless restore undoes them.
	 */
	final ContentData data = ContentData.of(Backend.store());

	@Before
	public void openNotices() {
		main = login();
		click(main, R.id.tag3);
		idle(100);
		main.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.ll_notice).performClick();
		idle(100);
		notices = (NoticeListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		// The refreshable ListView inside the pull-to-refresh wrapper is the one whose adapter and
		// rows the tests read.
		list = ((PullToRefreshListView) notices.getView().findViewById(R.id.lv_notice)).getRefreshableView();
		// the three bulletins of site demo
		until("the notices", 20, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + 1);
	}

	@After
	public void restore() {
		// Undoes both changes the tests make: the read mark the first test causes and the title
		// the second one sets. The next test then sees the seed again.
		data.bulletin("b1001").readBy.remove("student1");
		data.bulletin("b1003").title = "期末考试报名开始";
		// The offline test stops the backend, so the server is started again only when it is no
		// longer running.
		if (!Backend.running())
			server();
	}

	String title(int row) {
		return ((TextView) row(list, row).findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Index 0 is skipped, in line with the count of 3 + 1 for three bulletins. The search is by id
	 * rather than by position, so the rows may come in any order. An id that is not listed fails
	 * the test with an AssertionError.
	 */
	int rowOf(String bulletinID) {
		for (int i = 1; i < list.getAdapter().getCount(); i++)
			if (((MessageInfo) list.getAdapter().getItem(i)).id.equals(bulletinID))
				return i;
		throw new AssertionError(bulletinID + " not listed");
	}

	@Test
	public void noticeOpensWithItsTextAndIsMarkedReadOnTheServer() {
		// b1001 is unread in the seed, so its row must show the iv_new mark, while b1002's row
		// must not.
		int row = rowOf("b1001");
		assertEquals("2026秋季学期开学通知", title(row));
		View rowView = row(list, row);
		assertEquals(View.VISIBLE, rowView.findViewById(R.id.iv_new).getVisibility());
		assertEquals(View.INVISIBLE, row(list, rowOf("b1002")).findViewById(R.id.iv_new).getVisibility());

		// The row index is passed as both position and id.
		list.performItemClick(row(list, row), row, row);
		Intent open = nextStarted(5);
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("b1001", open.getStringExtra("msgPush"));
		assertEquals("2026秋季学期开学通知", open.getStringExtra("title"));
		assertEquals("教务处", open.getStringExtra("author"));
		assertTrue(open.getStringExtra("content").contains("请在第一周内完成选课"));
		// The row's new mark clears at once on the client, while the server's read mark arrives
		// later and has to be waited for.
		assertEquals(View.INVISIBLE, row(list, row).findViewById(R.id.iv_new).getVisibility());
		until("the read mark on the server", 20, () -> data.bulletin("b1001").readBy.contains("student1"));
	}

	@Test
	public void pullRefreshesFromTheServerAndFallsBackWhenOffline() {
		// Changing the title in the store stands for a change on the server that only a refresh
		// can bring in.
		data.bulletin("b1003").title = "期末考试报名开始（已更新）";
		PullToRefreshListView ptr = (PullToRefreshListView) notices.getView().findViewById(R.id.lv_notice);
		ptr.setRefreshing(true);
		until("the new title", 20, () -> title(rowOf("b1003")).equals("期末考试报名开始（已更新）"));

		// With the backend stopped the next refresh must fail. The app shows the 当前网络不给力哦 toast
		// and keeps the notices from the earlier loads, each once, so the count stays 3 + 1.
		Backend.stop();
		ptr.setRefreshing(true);
		until("the offline notice", 20, () -> "当前网络不给力哦".equals(ShadowToast.getTextOfLatestToast()));
		// the notices stored by the earlier loads, each once
		assertEquals(3 + 1, list.getAdapter().getCount());
		// Each rowOf call fails if that bulletin went missing in the offline fallback.
		rowOf("b1001");
		rowOf("b1002");
		rowOf("b1003");
	}
}
