/*
 * Every tapped row opens another StudyRecordsActivity for that record's recordId, so each level
 * puts a new activity on the stack and back returns to the previous one. Unlike
 * StudyItemClickListener, it never checks recordContent.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 学习资料小分类的列表项的点击事件
 * */
class StudyRecordsItemClickListener implements AdapterView.OnItemClickListener {

	final StudyRecordsActivity activity;

	StudyRecordsItemClickListener(StudyRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int id,
			long position) {
		String itemId = activity.studyItem.resultList[id].recordId;
		// 请求接口获取小分类的学习记录
		Intent studyRecordIntent = new Intent(activity,
				StudyRecordsActivity.class);
		studyRecordIntent.putExtra("itemId", itemId);
		activity.startActivity(studyRecordIntent);

	}

}
