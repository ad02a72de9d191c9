/*
 * Thread that runs activity.loadPaths for one course and its row position, keeping that work off
 * the thread that calls start().
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.course.CourseInfo;

class StartDownloadThread extends Thread {

    final DownloadManagerActivityNew activity;
    final CourseInfo course;
    final int position;

    StartDownloadThread(DownloadManagerActivityNew activity, CourseInfo course, int position){
        this.activity=activity;
        this.course=course;
        this.position=position;
    }

    @Override
    public void run() {
        activity.loadPaths(course, position);
    }
}
