/*
 * Keeps the unread badge in step with news broadcasts. It reads the count the badge shows now,
 * adjusts it by the broadcast's extras, and writes it back. The badge text is the only state kept.
 * showCount is also used by MainFragmentHandler, so both paths hide the badge at zero in the same
 * way.
 */
package com.jalnorio.fzxxnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * Keeps the 消息 tab badge (tag3Badge) of MainFragmentActivity in step with the broadcast
 * "com.jalnorio.whatyschool.news": "unReadNum" sets the count, "add" counts one new push, and a
 * broadcast without extras means one message has just been read.
 */
class UnreadMessageReceiver extends BroadcastReceiver {

	final MainFragmentActivity activity;

	UnreadMessageReceiver(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		TextView badge = activity.tag3Badge;
		// A broadcast that arrives before the badge view exists is dropped.
		if (badge == null) {
			return;
		}
		// With "unReadNum" the current count is simply replaced. With "add" a badge showing "3"
		// becomes 4. Otherwise it becomes 2, and 0 stays at 0 and never goes negative.
		int count = getCount(badge);
		if (intent.hasExtra("unReadNum")) {
			count = intent.getIntExtra("unReadNum", 0);
		} else if (intent.getBooleanExtra("add", false)) {
			count++;
		} else if (count > 0) {
			count--;
		}
		showCount(badge, count);
	}

	/**
	 * The number the badge shows now; 0 while it is hidden.
	 */
	static int getCount(TextView badge) {
		if (badge.getVisibility() != View.VISIBLE) {
			return 0;
		}
		try {
			// Text that is not a number, including an empty string, counts as 0 and does not
			// throw.
			return Integer.parseInt(badge.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static void showCount(TextView badge, int count) {
		// A zero or negative count hides the badge instead of showing a number.
		if (count > 0) {
			badge.setText(String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setText("");
			// INVISIBLE keeps the badge's space in the layout, so the tab does not shift as it
			// appears and disappears.
			badge.setVisibility(View.INVISIBLE);
		}
	}
}
