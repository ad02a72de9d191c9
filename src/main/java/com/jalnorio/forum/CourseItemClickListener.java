/*
 * Opens the course detail screen for a tapped row of the fragment's filteredCourses. The position
 * is shifted down by one, and each entry is read as a LinkedHashMap whose "course" value is a
 * CourseInfo.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lorrivik.com.PageDetail;

import com.jalnorio.fzxxnew.course.CourseInfo;

import java.util.LinkedHashMap;

class CourseItemClickListener implements AdapterView.OnItemClickListener {
	final CourseListFragment fragment;

	CourseItemClickListener(CourseListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		int index = position - 1;
		try {
			CourseInfo courseInfo = (CourseInfo) ((LinkedHashMap) fragment.filteredCourses
					.get(index)).get("course");
			Intent intent = new Intent(fragment.getActivity(), PageDetail.class);
			intent.putExtra("course", courseInfo);
			fragment.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
