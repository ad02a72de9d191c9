/*
 * Draws NoticeItem rows for PageNotice using the same item_notice_list layout as message rows. The
 * date line is built from the time and the author.
 */
package com.jalnorio.fzxxnew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.PageNotice;

import java.util.ArrayList;

/**
 * Rows of PageNotice (NoticeItem): title, then time and author.
 */
public class NoticeListAdapter extends BaseAdapter {
	private PageNotice context;
	private ArrayList items;

	public NoticeListAdapter(PageNotice context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_list, null);
		}
		NoticeItem item = (NoticeItem) items.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		// A missing time becomes empty text, and a present author is appended after two spaces. So
		// time null with author "Li" gives "  Li", and both null gives "".
		String date = item.getTime() == null ? "" : item.getTime();
		if (item.getAuthor() != null) {
			date = date + "  " + item.getAuthor();
		}
		((TextView) convertView.findViewById(R.id.date)).setText(date);
		// The shared layout's new marker has no meaning for notices, so it is always removed from
		// the row.
		convertView.findViewById(R.id.iv_new).setVisibility(View.GONE);
		return convertView;
	}
}
