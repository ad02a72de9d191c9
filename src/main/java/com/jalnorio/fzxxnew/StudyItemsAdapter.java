/*
 * Shows StudyItemsActivity's studyItem.resultList in a list, one item_study row per record, each
 * with its recordTitle and one of three icons in turn. Every call reads the activity's current
 * studyItem, so studyItem and its resultList must be non-null before the list asks for rows. A
 * replaced studyItem appears on the next refresh.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsinghua.helper.R;

class StudyItemsAdapter extends BaseAdapter {

	final StudyItemsActivity activity;

	private Context context;

	public StudyItemsAdapter(StudyItemsActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		// 获得文章列表的数目
		return activity.studyItem.resultList.length;
	}

	@Override
	public Object getItem(int id) {
		// 返回每项
		return activity.studyItem.resultList[id];
	}

	@Override
	public long getItemId(int id) {
		// 返回每项的id
		return id;
	}

	@Override
	public View getView(int id, View view, ViewGroup parent) {
		// 定义每项列表显示的布局
		if (view == null) {
			view = View.inflate(this.context, R.layout.item_study, null);
		}

		// Text and icon are set on every call, recycled views included, so a reused row never
		// keeps another record's values.
		TextView menuItemTextView = (TextView) view
				.findViewById(R.id.tv_menuItem);
		ImageView imgView = (ImageView) view.findViewById(R.id.iv_icon);

		// 设置每项显示的内容，图片或者文字
		menuItemTextView.setText(activity.studyItem.resultList[id].recordTitle);

		// 设置每项右测的小图标
		if (id % 3 == 0) {
			// Icons follow position mod 3: rows 0, 3 and 6 get ico1, rows 1 and 4 get ico2, and
			// rows 2 and 5 get ico3.
			imgView.setImageResource(R.drawable.courseprofile_ico1_50_50);
		} else if (id % 3 == 1) {
			imgView.setImageResource(R.drawable.courseprofile_ico2_50_50);
		} else {
			imgView.setImageResource(R.drawable.courseprofile_ico3_50_50);
		}
		return view;
	}

}
