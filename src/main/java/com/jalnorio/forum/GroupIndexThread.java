/*
 * Background thread that requests the course's index.htm from the local server on
 * WebServerManager.getNginxPort() and ignores the text. GroupClickListener starts it after
 * resuming a course, so the click does not wait on the request.
 */
package com.jalnorio.forum;

import com.jalnorio.WebServerManager;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.ims.PageFetcher;

class GroupIndexThread extends Thread
{
    final GroupClickListener parent;
    final CourseInfo course;

    GroupIndexThread(GroupClickListener parent, CourseInfo course)
    {
        this.parent = parent;
        this.course = course;
    }

    @Override
    public void run()
    {
        PageFetcher.fetchTextOrEmpty((new StringBuilder("http://127.0.0.1:")).append(WebServerManager.getNginxPort()).append("/WHATYP2PDATA/wats/").append(course.courseName).append("/index.htm").toString());
    }
}
