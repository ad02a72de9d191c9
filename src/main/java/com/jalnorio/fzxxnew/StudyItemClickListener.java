/*
 * Opens the next screen for a tapped row of StudyItemsActivity's list. The int parameter named id
 * is the row position and indexes studyItem.resultList. A row with blank recordContent drills down
 * to StudyRecordsActivity with its recordId. A row with content opens ArticleDetailActivity, which
 * shows that content directly.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.apache.commons.lang3.StringUtils;

/**
 * 学习资料小分类的列表项的点击事件
 * */
class StudyItemClickListener implements AdapterView.OnItemClickListener {

	final StudyItemsActivity activity;

	StudyItemClickListener(StudyItemsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int id,
			long position) {
		String itemId = activity.studyItem.resultList[id].recordId;
		// 请求接口获取小分类的学习记录
		String title = activity.studyItem.resultList[id].recordContent;
		if (StringUtils.isBlank(title)) {
			Intent studyRecordIntent = new Intent(activity,
					StudyRecordsActivity.class);
			studyRecordIntent.putExtra("itemId", itemId);
			activity.startActivity(studyRecordIntent);
		} else {
			// Here the variable title holds recordContent and is sent as "content", while
			// recordTitle fills both "title" and "top_title".
			String date = activity.studyItem.resultList[id].recordDate;
			String title0 = activity.studyItem.resultList[id].recordTitle;
			Intent intent = new Intent(activity, ArticleDetailActivity.class);
			intent.putExtra("title", title0);// 添加要传递的参数
			intent.putExtra("top_title", title0);// 添加要传递的参数
			intent.putExtra("date", date);
			intent.putExtra("content", title);
			activity.startActivity(intent);

		}
	}

}
