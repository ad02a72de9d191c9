/*
 * Starts a follow request for one friend row on click: it marks the row pending, then runs the
 * network call on an AttentionThread.
 */
package com.jalnorio.fzxxnew.adapter;

import android.view.View;

import com.jalnorio.fzxxnew.course.FriendApi;
import com.jalnorio.fzxxnew.domain.Friend;

class AttentionClickListener implements View.OnClickListener {
	final FriendAdapter adapter;
	final Friend friend;

	AttentionClickListener(FriendAdapter a, Friend c) {
		adapter = a;
		friend = c;
	}

	public void onClick(View v) {
		// Only status 0 or 3 starts a request, and setting 1 first makes repeat clicks do nothing.
		if (friend.status == 0 || friend.status == 3) {
			friend.status = 1;
			adapter.searchKey = friend.id;
			if (adapter.contactManager == null)
				adapter.contactManager = new FriendApi(adapter.context,
						adapter.handler);
			new AttentionThread(AttentionClickListener.this).start();
		}
	}
}
