package com.jalnorio.forum;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.FeedMsgSupport.*;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.cache.MessageDao;
import com.jalnorio.fzxxnew.AppSession;
import com.tsinghua.helper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** System messages (系统消息) over the message centre; course messages take the same screen. */
@RunWith(RobolectricTestRunner.class)
public class SysMsgJobTest {

	@Test
	public void pushedMessagesShowTheServersTextAndSeveralAreDeleted() {
		MainFragmentActivity main = login();
		click(main, R.id.tag3);
		idle(100);
		MessageListFragment centre = (MessageListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		// two system messages of the server (m3001 for everyone, m3002 for student1) arrive by push
		push("com.jalnorio.jpushdemo", "系统维护通知", "m3001", "1", "系统管理员", "2026-09-02 10:00:00");
		push("com.jalnorio.jpushdemo", "账号信息已更新", "m3002", "1", "系统管理员", "2026-10-08 08:00:00");
		assertEquals(View.VISIBLE, centre.getView().findViewById(R.id.iv_sys_new).getVisibility());

		centre.getView().findViewById(R.id.ll_sysmsg).performClick();
		idle(100);
		SysMsgFragment sys = (SysMsgFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		ListView list = (ListView) sys.getView().findViewById(R.id.lv_sysmsg);
		until("both messages with their text", 20, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2
				&& text(list, 0).contains("您的手机号码已绑定成功") && text(list, 1).contains("平台将于9月6日凌晨"));
		// the rows show the messages as plain text
		assertEquals("您的手机号码已绑定成功。", text(list, 0));
		assertEquals("平台将于9月6日凌晨2:00至4:00进行维护，期间暂停服务。", text(list, 1));
		assertEquals(View.INVISIBLE, centre.getView().findViewById(R.id.iv_sys_new).getVisibility());

		// outside edit mode a tap selects nothing
		list.performItemClick(row(list, 0), 0, 0);
		sys.getView().findViewById(R.id.ib_edit).performClick();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.cb_sysmsg).getVisibility());
		// a box ticked by hand, whose row view the list then hands to the other message, stays
		// ticked and selected when that message's row is tapped
		row(list, 0).findViewById(R.id.cb_sysmsg).performClick();
		list.getAdapter().getView(1, row(list, 0), list);
		list.performItemClick(row(list, 1), 1, 1);
		idle(100);
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_sysmsg)).isChecked());
		sys.getView().findViewById(R.id.ib_delete).performClick();
		idle(100);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(new MessageDao(main, AppSession.accountName).listMessages("1").isEmpty());
	}

	static String text(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
	}
}
