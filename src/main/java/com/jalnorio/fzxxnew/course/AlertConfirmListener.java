/*
 * Handles the confirm button of the platform alert dialog: courses in coursesToDelete whose name
 * matches a selected entry and whose key is still syncing are dropped from the list and counted as
 * skipped, and a WorkerThread is started only if any remain.
 */
package com.jalnorio.fzxxnew.course;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jalnorio.fzxxnew.AppSession;

import java.util.HashMap;
import java.util.Iterator;

class AlertConfirmListener implements DialogInterface.OnClickListener {

	final CourseDeleter owner;

	AlertConfirmListener(CourseDeleter courseDeleter) {
		owner = courseDeleter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        Iterator its = owner.coursesToDelete.iterator();
        
        while (its.hasNext()) {
        	CourseInfo delCourseInfo = (CourseInfo) its.next();
        	Iterator it = owner.selectedItems.iterator();
        	while (it.hasNext()) {
        		HashMap m = (HashMap) it.next();
        		CourseInfo course = (CourseInfo) m.get("course");
        		if (delCourseInfo.name.equals(course.name)&&AppSession.sessionInfo.syncingCourses.contains(delCourseInfo.key)) {
        			owner.skippedCount++;
        			Toast.makeText(owner.context, delCourseInfo.title + " 正在同步学习记录，请稍后删除", Toast.LENGTH_SHORT).show();
					// Removing through the iterator keeps the outer loop valid, and break stops
					// after the first match.
					its.remove();
					break;
        		}
        	}
        }
        int size = owner.coursesToDelete.size();
		if (size > 0) {
			new WorkerThread(this).start();
		}
	}
}
