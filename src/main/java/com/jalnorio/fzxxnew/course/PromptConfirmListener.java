/*
 * Handles the confirm button of the PromptDialog: it moves each selected, non-syncing course from
 * selectedItems into coursesToDelete and starts a DeleteTask when that list is not empty.
 */
package com.jalnorio.fzxxnew.course;

import android.widget.Toast;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.view.PromptDialog;

import java.util.Iterator;
import java.util.LinkedHashMap;

class PromptConfirmListener implements PromptDialog.OnBtClickListner {

	final CourseDeleter owner;

	PromptConfirmListener(CourseDeleter courseDeleter) {
		owner = courseDeleter;
	}

	@Override
	public void onClick() {
		// Message 99 goes out before any course is checked, even when nothing ends up deleted.
		owner.handler.sendEmptyMessage(99);
		Iterator it = owner.selectedItems.iterator();
		owner.skippedCount = 0;
		while (it.hasNext()) {
			LinkedHashMap m = (LinkedHashMap) it.next();
			CourseInfo course = (CourseInfo) m.get("course");
			// Only entries marked "t" are considered (chapter entries carry no mark). Courses still
			// syncing stay selected and are counted in skippedCount.
			if ("t".equals(m.get("select"))) {
				// 正在同步学习记录的课程暂不删除
				if (AppSession.sessionInfo.syncingCourses.contains(course.key)) {
					owner.skippedCount++;
	                Toast.makeText(owner.context, course.title + " 正在同步学习记录，请稍后删除", Toast.LENGTH_SHORT).show();
	                continue;
				} else {
					owner.coursesToDelete.add(course);
					// The entry leaves selectedItems here; removeSelectedCourses later matches
					// against what remains.
					it.remove();
				}
			}
		}
		int size = owner.coursesToDelete.size();
		if (size > 0) {
			new DeleteTask(this).start();
		}
	}
}
