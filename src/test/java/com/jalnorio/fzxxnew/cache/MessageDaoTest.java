/*
 * Checks MessageDao, which keeps a separate store for each account name passed to its constructor.
 * Messages are inserted with a type and a read flag, listed per type, counted as unread per type
 * and overall, marked read, rewritten and deleted. Each count and list depends on the inserts and
 * updates made before it, so the order of the steps matters.
 */
package com.jalnorio.fzxxnew.cache;

import static org.junit.Assert.*;

import com.jalnorio.account.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The per-account message store behind the message centre's lists and unread badges. */
@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {

	/**
	 * Builds a message whose title and content embed the id, so a read-back shows which row it
	 * came from.
	 */
	static MessageInfo message(String id, String type, boolean read) {
		MessageInfo m = new MessageInfo();
		m.id = id;
		m.typeId = type;
		m.title = "标题" + id;
		m.date = "2026-12-01 10:00:00";
		m.author = "教务处";
		m.content = "<p>内容" + id + "</p>";
		m.msgTop = "0";
		m.isRead = read;
		return m;
	}

	static List<String> ids(List messages) {
		List<String> l = new ArrayList<String>();
		for (Object o : messages)
			l.add(((MessageInfo) o).id);
		return l;
	}

	@Test
	public void messagesAreKeptByTypeWithTheirReadState() {
		MessageDao dao = new MessageDao(RuntimeEnvironment.getApplication(), "student1");
		assertFalse(dao.existsMessage("m1"));
		// Only a positive return is required as the sign that the row was stored.
		assertTrue(dao.insertMessage(message("m1", "1", false)) > 0);
		dao.insertMessage(message("m2", "1", true));
		dao.insertMessage(message("m3", "2", false));
		assertTrue(dao.existsMessage("m1"));

		// Newest first, per type, with what was stored.
		List sys = dao.listMessages("1");
		// m2, inserted after m1, comes first, and m3, of type 2, is not in the type-1 list.
		assertEquals(List.of("m2", "m1"), ids(sys));
		MessageInfo m1 = (MessageInfo) sys.get(1);
		assertEquals("标题m1", m1.title);
		assertEquals("<p>内容m1</p>", m1.content);
		assertEquals("教务处", m1.author);
		assertEquals("1", m1.typeId);
		assertFalse(m1.isRead);
		assertTrue(((MessageInfo) sys.get(0)).isRead);
		assertEquals(List.of("m3"), ids(dao.listMessages("2")));
		// In type 1 only m1 is unread; adding the unread m3 of type 2 makes the overall total 2.
		assertEquals(1, dao.countUnreadByType("1"));
		assertEquals(2, dao.countUnread());

		// Returns the number of rows changed.
		assertEquals(1, dao.updateReadStatus("m1", true));
		assertTrue(dao.isRead("m1"));
		assertEquals(0, dao.countUnreadByType("1"));

		// New content keeps the read state.
		MessageInfo changed = message("m1", "1", false);
		changed.title = "新标题";
		// The content update rewrites the row by id but leaves the read column alone, so m1 stays
		// read even though changed carries isRead false.
		assertEquals(1, dao.updateMessageContent(changed));
		assertTrue(dao.isRead("m1"));
		// Index 1 is still m1, so rewriting its content does not change its place in the list.
		assertEquals("新标题", ((MessageInfo) dao.listMessages("1").get(1)).title);

		assertEquals(1, dao.deleteMessage("m2"));
		// Gives bare ids for one type, which can be compared directly with List.of.
		assertEquals(List.of("m1"), dao.listMessageIds("1"));
		// Another account's store is another database.
		assertFalse(new MessageDao(RuntimeEnvironment.getApplication(), "student2").existsMessage("m1"));
	}
}
