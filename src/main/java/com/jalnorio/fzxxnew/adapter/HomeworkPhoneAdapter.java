/*
 * Fills compact homework rows from the homework_item_phone layout, showing the title, the author
 * and two time values. Recycled views are refilled on each call, and one view type is declared, so
 * any recycled row fits any position.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.HomeworkItem;

import java.util.List;

public class HomeworkPhoneAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private boolean detailed;

	public HomeworkPhoneAdapter(Context context, List items, boolean detailed) {
		this.context = context;
		this.items = items;
		this.detailed = detailed;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.homework_item_phone, null);
		}
		HomeworkItem hw = (HomeworkItem) items.get(position);

		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView happen = (TextView) convertView.findViewById(R.id.creator);
		TextView end = (TextView) convertView.findViewById(R.id.creat_time);
		TextView score = (TextView) convertView.findViewById(R.id.last_time);
		title.setText(hw.title);
		String name = hw.authorName;
		// Uses the same author fallback as HomeworkItemAdapter, so a null or empty name shows
		// authorId.
		if (name == null || name.isEmpty()) {
			name = hw.authorId;
		}
		happen.setText(name);
		String toHappen = hw.time;
		// Splits at spaces and puts the first two parts on separate lines, so "a b" becomes "a\nb"
		// and "a b c" drops "c". The time value must be non-null.
		if (toHappen.contains(" ")) {
			String[] daytime = toHappen.split(" ");
			toHappen = daytime[0] + "\n" + daytime[1];
		}
		end.setText(toHappen);
		String toEnd = hw.end;
		// Applies the same two-line split to the end value, which must also be non-null.
		if (toEnd.contains(" ")) {
			String[] daytime = toEnd.split(" ");
			toEnd = daytime[0] + "\n" + daytime[1];
		}
		score.setText(toEnd);
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

}
