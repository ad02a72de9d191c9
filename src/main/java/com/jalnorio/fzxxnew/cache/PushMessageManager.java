/*
 * Wraps each PushMessageDao call in a busy flag that is set before the call and cleared in a
 * finally block, so the flag is cleared even when the DAO throws.
 */
package com.jalnorio.fzxxnew.cache;

import com.jalnorio.fzxxnew.domain.JPushItem;

import java.util.HashMap;
import java.util.List;

public class PushMessageManager {

	private PushMessageDao dao;
	private boolean busy;

	// waits until the busy flag is cleared, then sets it
	private void acquireLock() {
		// Polls every 100 ms. If the sleep is interrupted, the loop ends and the flag is set
		// anyway.
		while (busy) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				break;
			}
		}
		busy = true;
	}

	private void releaseLock() {
		busy = false;
	}

	public void updatePushMessage(String msgId, JPushItem item, int read) {
		acquireLock();
		try {
			dao.updatePushMessage(msgId, item, read);
		} finally {
			releaseLock();
		}
	}

	public void insertPushMessage(String msgId, String title, String author,
			String date, String content, int read) {
		acquireLock();
		try {
			dao.insertPushMessage(msgId, title, author, date, content, read);
		} finally {
			releaseLock();
		}
	}

	public void loadPushMessages(List<JPushItem> list,
			HashMap<String, Integer> map) {
		acquireLock();
		try {
			dao.loadPushMessages(list, map);
		} finally {
			releaseLock();
		}
	}

	public boolean existsPushMessage(String msgId) {
		boolean res;
		acquireLock();
		try {
			res = dao.existsPushMessage(msgId);
		} finally {
			releaseLock();
		}
		return res;
	}
}
