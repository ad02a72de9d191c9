/*
 * Binds a list of MessageInfo to item_notice_list rows. setMessages swaps in a whole new list and
 * asks the view to redraw, while getView fills in the title and date and shows the new marker for
 * unread entries. Items are cast to MessageInfo, so the list must hold only that type.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.account.MessageInfo;

import java.util.List;

/**
 * Rows of a notice list (MessageInfo): title, date, and the "new" mark while unread.
 */
public class MessageListAdapter extends BaseAdapter {
	private Context context;
	private List messages;
	private String title;

	public MessageListAdapter(Context context, List messages, String title) {
		this.context = context;
		this.messages = messages;
		this.title = title;
	}

	public void setMessages(List messages) {
		this.messages = messages;
		// Without this call the list view would keep drawing rows from the old count and data.
		notifyDataSetChanged();
	}

	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	public Object getItem(int position) {
		return messages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_list, null);
		}
		MessageInfo message = (MessageInfo) messages.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(message.title);
		((TextView) convertView.findViewById(R.id.date)).setText(message.date);
		// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows stay
		// aligned.
		convertView.findViewById(R.id.iv_new).setVisibility(message.isRead ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}
}
