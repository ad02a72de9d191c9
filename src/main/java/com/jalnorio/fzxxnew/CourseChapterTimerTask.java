/*
 * Timer tick that posts empty message 2 to the chapter activity's handler, but only while
 * downloadEnabled is true.
 */
package com.jalnorio.fzxxnew;

import java.util.TimerTask;

class CourseChapterTimerTask extends TimerTask
{
    final CourseChapterActivity activity;

    CourseChapterTimerTask(CourseChapterActivity chapterActivity)
    {
        activity = chapterActivity;
    }

    public void run()
    {
        if(activity.downloadEnabled)
            activity.handler.sendEmptyMessage(2);
    }
}
