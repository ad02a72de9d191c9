/*
 * Supplies one row per AppConfigEntry to a list view, inflating dialog_list_item and putting the
 * entry's site name in its tv_item text. Row ids are simply positions, and views are reused when
 * the list passes one back.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.account.AppConfigEntry;

/**
 * Rows of the login site chooser: one site name per entry, in entry order.
 */
public class EntryAdapter extends BaseAdapter {
	private Context context;
	private AppConfigEntry[] entries;

	public EntryAdapter(Context context, AppConfigEntry[] entries) {
		this.context = context;
		this.entries = entries;
	}

	public int getCount() {
		// A null array gives an empty list instead of failing, so the adapter can be built before
		// the entries are known.
		return entries == null ? 0 : entries.length;
	}

	public Object getItem(int position) {
		return entries[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is inflated only when the list has no view to reuse; a reused view keeps
			// its layout and just gets new text below.
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_item)).setText(entries[position].siteName);
		return convertView;
	}
}
