/*
 * Holds one friend row's views so the adapter can reuse them. The constructor sets only adapter,
 * so the view fields stay null until they are assigned.
 */
package com.jalnorio.fzxxnew.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class FriendViewHolder {
	final FriendAdapter adapter;
	TextView nameText;
	TextView statusText;
	TextView timeText;
	TextView countText;
	TextView messageText;
	ImageView icon;
	SmartImageView avatar;
	LinearLayout container;
	TextView extraText;

	FriendViewHolder(FriendAdapter a) {
		adapter = a;
	}
}
