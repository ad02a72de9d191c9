/*
 * Shows each string of a fixed array as one row of item_select_list. Recycled rows are reused and
 * only their text is reset. The adapter keeps the caller's array itself, so any changes to it
 * appear once the list is refreshed.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tsinghua.helper.R;

public class PlanDetailAdapter extends BaseAdapter {
	private Context context;
	private String[] planDetails;

	public PlanDetailAdapter(Context context, String[] planDetails) {
		this.context = context;
		this.planDetails = planDetails;
	}

	@Override
	public int getCount() {
		return planDetails.length;
	}

	@Override
	public Object getItem(int id) {
		return planDetails[id];
	}

	@Override
	public long getItemId(int id) {
		// The id is the array index.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_select_list, null);
		}
		((TextView) convertView.findViewById(R.id.tv_plan_detail)).setText(planDetails[position]);
		return convertView;
	}
}
