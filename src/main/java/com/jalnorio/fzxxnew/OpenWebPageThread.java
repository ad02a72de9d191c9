/*
 * Background thread that requests a course's index.htm from the local web server, on the port that
 * WebServerManager reports.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.WebServerManager;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.ims.PageFetcher;

class OpenWebPageThread extends Thread
{
    final CourseChapterItemClickListener parent;
    final CourseInfo course;

    OpenWebPageThread(CourseChapterItemClickListener clickListener, CourseInfo courseInfo)
    {
        parent = clickListener;
        course = courseInfo;
    }

    public void run()
    {
        // Request the course index page through the local server
        String indexUrl = (new StringBuilder()).append("http://127.0.0.1:").append(WebServerManager.getNginxPort()).append("/WHATYP2PDATA/wats/").append(course.courseName).append("/index.htm").toString();
        // The returned text is discarded, and the request runs on this thread rather than the UI
        // thread.
        PageFetcher.fetchTextOrEmpty(indexUrl);
    }
}
