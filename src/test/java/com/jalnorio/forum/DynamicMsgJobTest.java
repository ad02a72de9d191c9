/*
 * One end-to-end Robolectric test of the dynamics messages. A pushed comment notice marks the
 * message centre as new, and the list then shows it with the commenter's name fetched from the
 * server. A click opens the post and marks the message read, and clearing after confirmation
 * empties both the list and the stored messages.
 */
package com.jalnorio.forum;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.FeedMsgSupport.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.DynamicDetailActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.cache.MessageDao;
import com.tsinghua.helper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Learning-dynamics messages (动态消息) over the message centre. */
@RunWith(RobolectricTestRunner.class)
public class DynamicMsgJobTest {

	@Test
	public void commentNoticeOpensThePostAndAllAreCleared() {
		MainFragmentActivity main = login();
		// student2 commented on post 105: the push service hands the app a message of type 3
		push("com.tsinghua.helper", "评论了你的动态", "105", "3", "student2", "2026-12-14 10:00:00");
		click(main, R.id.tag3);
		idle(100);
		MessageListFragment centre = (MessageListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		// The new-message mark on the centre shows before the dynamics list is opened.
		assertEquals(View.VISIBLE, centre.getView().findViewById(R.id.iv_dynamic_new).getVisibility());

		centre.getView().findViewById(R.id.ll_dynamics).performClick();
		idle(100);
		DynamicFragment dyn = (DynamicFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		ListView list = (ListView) dyn.getView().findViewById(R.id.lv_sysmsg);
		// the commenter's name comes from the server's student info
		until("the commenter's name", 20, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1
				&& ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString().equals("李华评论了你的动态"));

		list.performItemClick(row(list, 0), 0, 0);
		Intent open = nextStarted(5);
		assertEquals(DynamicDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("student2", open.getStringExtra("userId"));
		assertEquals("105", open.getStringExtra("dynamicId"));
		// Opening the message marks it read, so its notification dot is hidden while the row
		// stays.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.iv_noti).getVisibility());

		// clearing asks first: 取消 keeps the message, 确定 clears all
		dyn.getView().findViewById(R.id.ib_delete).performClick();
		// tv_bt1 cancels the clear, and the count is checked at once to show nothing was removed.
		dialog().findViewById(R.id.tv_bt1).performClick();
		assertEquals(1, list.getAdapter().getCount());
		dyn.getView().findViewById(R.id.ib_delete).performClick();
		dialog().findViewById(R.id.tv_bt2).performClick();
		idle(100);
		// After clearing, the empty-list text shows and MessageDao holds no type 3 messages for
		// the account, so the clear reached storage and not only the adapter.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, dyn.getView().findViewById(R.id.text).getVisibility());
		assertTrue(new MessageDao(main, AppSession.accountName).listMessages("3").isEmpty());
	}
}
