/*
 * Fetches one course record for the current user on a background thread and posts 8 to
 * CourseListFragment.refreshHandler with a two-element String array: the record and the course
 * name.
 */
package com.jalnorio.forum;

import android.os.Message;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.CourseInfo;

class NetRecordThread extends Thread {
    final CourseListFragment owner;

    final CourseInfo request;

    NetRecordThread(CourseListFragment fragment, CourseInfo courseInfo) {
        this.owner = fragment;
        this.request = courseInfo;
    }

    @Override
    public void run() {
        // AppSession.currentUser must be non-null; a null user throws before anything is posted.
        String netRecord = owner.fetchRecord(AppSession.currentUser.userId,
                request);
        AppLog.info("CourseListFragment", "netRecord:" + netRecord);
        Message msg = Message.obtain();
        msg.what = 8;
        msg.obj = new String[] {netRecord, request.name};
        CourseListFragment.refreshHandler.sendMessage(msg);
    }
}
