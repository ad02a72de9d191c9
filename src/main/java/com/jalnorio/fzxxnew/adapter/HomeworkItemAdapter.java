/*
 * Fills list rows with homework entries, recycling row views and always inflating the hw_item
 * layout. Each row shows content, author, time, date and body text. getViewTypeCount and
 * getItemViewType agree on a single type, so any recycled view fits any position.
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

public class HomeworkItemAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private boolean detailed;

	public HomeworkItemAdapter(Context context, List items, boolean detailed) {
		this.context = context;
		// The list is kept by reference, so changes to it appear after notifyDataSetChanged.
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
			if (detailed) {
				convertView = LayoutInflater.from(context).inflate(R.layout.hw_item, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.hw_item, null);
			}
		}
		HomeworkItem hw = (HomeworkItem) items.get(position);

		TextView title = (TextView) convertView.findViewById(R.id.content);
		TextView author = (TextView) convertView.findViewById(R.id.creator);
		TextView happen = (TextView) convertView.findViewById(R.id.creator_time);
		TextView end = (TextView) convertView.findViewById(R.id.reply);
		TextView score = (TextView) convertView.findViewById(R.id.score);
		title.setText(hw.content);
		String name = hw.authorName;
		// Falls back to the author id when the name is null or empty, so a row with authorName ""
		// and authorId "u7" shows "u7".
		if (name == null || name.isEmpty()) {
			name = hw.authorId;
		}
		author.setText(name);
		happen.setText(hw.time);
		end.setText(hw.date);
		score.setText(hw.body);
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

}
