/*
 * Worker thread that runs loadGroupPaths for one group, so fetching and parsing paths.xml stays
 * off the UI thread. groupPosition is the index where the parsed children are written back.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.course.CourseInfo;

class DownloadThread2 extends Thread
{
    final DownloadFragment fragment;
    final CourseInfo course;
    final int groupPosition;

    DownloadThread2(DownloadFragment fragment, CourseInfo course, int groupPosition)
    {
        this.fragment = fragment;
        this.course = course;
        this.groupPosition = groupPosition;
    }

    @Override
    public void run()
    {
        fragment.loadGroupPaths(course, groupPosition);
    }
}
