/*
 * Feeds an expandable list of course index entries, where groups holds one ListItem per group and
 * children holds, at the same index, a LinkedList of that group's ListItem entries. Group and
 * child rows inflate the same courselist layout and show a title plus a time kept in seconds. One
 * row at a time is highlighted: setSelected stores a flattened position in which each group is
 * counted and then its children. Group i sits at base + i and child j at base + i + 1 + j, where
 * base is the total child count of all earlier groups.
 */
package com.jalnorio.ims.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.ims.item.ListItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CourseListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List groups = new ArrayList();
	private List children = new ArrayList();
	/**
	 * Flattened row index compared in both view methods; it starts at 0, which matches group 0
	 * until setSelected is called.
	 */
	private int selectedPosition;

	public CourseListAdapter(Context context, List groups, List children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	// time is in milliseconds; formats as "  hh:mm:ss"
	private String formatTime(long time) {
		// Taking the time modulo one day wraps it at 24 hours; for example 3723000 ms gives 1 h, 2
		// min, 3 s and the string "  01:02:03".
		long hours = time % 86400000 / 3600000;
		long minutes = time % 3600000 / 60000;
		long seconds = time % 60000 / 1000;
		String result = "  ";
		result += (hours >= 10 ? "" + hours : "0" + hours) + ":";
		result += (minutes >= 10 ? "" + minutes : "0" + minutes) + ":";
		result += (seconds >= 10 ? "" + seconds : "0" + seconds);
		return result;
	}
	
	public void setSelected(int selected) {
		selectedPosition = selected;
	}

	@Override
	public Object getChild(int i, int j) {
		// Each element of children must be a LinkedList, since every lookup here casts to it.
		return ((LinkedList) children.get(i)).get(j);
	}

	@Override
	public long getChildId(int i, int j) {
		return 0;
	}

	@Override
	public View getChildView(int i, int j, boolean lastChild, View v,
			ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.courselist, null);
		}

		ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
		// The arrow image is cleared because child rows use the same layout as group rows, which
		// carry an arrow.
		arrow.setImageDrawable(null);
		TextView title = (TextView) v.findViewById(R.id.index_title);
		TextView index_time = (TextView) v.findViewById(R.id.index_time);
		title.setText(((ListItem) ((LinkedList) children.get(i)).get(j)).title);
		// ListItem.time is in seconds, so it is scaled to milliseconds before formatting.
		index_time.setText(formatTime(((ListItem) ((LinkedList) children
				.get(i)).get(j)).time * 1000));
		int base = 0;
		
		// Example: if groups 0 and 1 have 2 and 3 children, child 1 of group 2 gets base 5 and
		// position 2 + 1 + 1 + 5 = 9.
		for (int tmp = 0; tmp < i; ++tmp) {
			base += ((LinkedList) children.get(tmp)).size();
		}
		
		if (selectedPosition == i + 1 + j + base) {
			title.setTextColor(Color.BLACK);
			index_time.setTextColor(Color.BLACK);
			v.setBackgroundColor(0xfff1f1f1);
		} else {
			title.setTextColor(Color.BLACK);
			index_time.setTextColor(0xff023f6c);
			v.setBackgroundResource(R.drawable.setting_click_gray);
		}
		// Padding is set on every bind so that a reused view always has the 20 px child indent.
		v.setPadding(20, 0, 0, 0);
		return v;
	}

	@Override
	public int getChildrenCount(int i) {
		return ((LinkedList) children.get(i)).size();
	}

	@Override
	public Object getGroup(int i) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int i) {
		return i;
	}

	@Override
	public View getGroupView(final int i, boolean isExpanded, View v,
			ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.courselist, null);
		}
		
		ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
		// Only groups with children get an arrow, pointing down when expanded.
		if (((LinkedList) this.children.get(i)).isEmpty()) {
			arrow.setImageDrawable(null);
		} else if (isExpanded) {
			arrow.setImageResource(R.drawable.arr_down_25_15);
		} else {
			arrow.setImageResource(R.drawable.arr_up_15_25);
		}
		
		TextView title = (TextView) v.findViewById(R.id.index_title);
		TextView index_time = (TextView) v.findViewById(R.id.index_time);
		title.setText(((ListItem) groups.get(i)).title);
		// A negative group time leaves the time field blank.
		if (((ListItem) groups.get(i)).time < 0) {
			index_time.setText("");
		} else {
			index_time.setText(formatTime(((ListItem) groups.get(i)).time * 1000));
		}
		
		int base = 0;
		for (int tmp = 0; tmp < i; ++tmp) {
			base += ((LinkedList) children.get(tmp)).size();
		}
		
		// Using the earlier example, group 2 is at 5 + 2 = 7, just before its first child at 8.
		if (selectedPosition == base + i) {
			title.setTextColor(Color.BLACK);
			index_time.setTextColor(Color.BLACK);
			v.setBackgroundColor(0xfff1f1f1);
		} else {
			title.setTextColor(Color.BLACK);
			index_time.setTextColor(0xff023f6c);
			v.setBackgroundResource(R.drawable.setting_click_gray);
		}
		v.setPadding(0, 0, 0, 0);
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int i, int j) {
		return true;
	}
}
