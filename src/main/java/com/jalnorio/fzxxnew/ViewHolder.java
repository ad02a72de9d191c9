/*
 * Caches the views of one dynamics row so FriendDynamicAdapter looks them up once per inflated
 * row; it is stored as that row's tag.
 */
package com.jalnorio.fzxxnew;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class ViewHolder {
	TextView nickView;
	TextView contentView;
	TextView dayView;
	TextView monthView;
	SmartImageView image1;
	SmartImageView image2;
	SmartImageView image3;
	LinearLayout picLayout;
	ListView commentList;
	final FriendDynamicAdapter adapter;

	ViewHolder(FriendDynamicAdapter adapter) {
		this.adapter = adapter;
	}
}
