/*
 * Handles taps on a course chapter list. In edit mode a tap toggles the chapter's selection and
 * updates the delete button label. Otherwise it starts, pauses or resumes the chapter's download
 * through AppSession.sessionInfo, choosing by the TorStat kept for the chapter's torKey. Unless a
 * toast returns early, the adapter is told to redraw at the end.
 */
package com.jalnorio.fzxxnew;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.util.HashMap;

class CourseChapterItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final CourseChapterActivity activity;

    CourseChapterItemClickListener(CourseChapterActivity chapterActivity)
    {
        activity = chapterActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Each child is a map whose "course" entry is the CourseInfo for the clicked position.
        HashMap childMap = (HashMap)activity.children.get(position);
        CourseInfo courseInfo = (CourseInfo)childMap.get("course");
        // torStat is null when the session holds nothing for this torKey. That case leads to
        // startDownload with true as its last argument, while resuming an existing entry passes
        // false.
        TorStat torStat = AppSession.sessionInfo.getTorStat(courseInfo.torKey);
        // In edit mode a click toggles selection, using courseInfo.finished as the selected flag,
        // and no download starts.
        if(activity.editMode)
        {
            if(courseInfo.finished)
            {
                courseInfo.finished = false;
                if(activity.selectedCourses.contains(courseInfo))
                    activity.selectedCourses.remove(courseInfo);
            } else
            {
                courseInfo.finished = true;
                if(!activity.selectedCourses.contains(courseInfo))
                    activity.selectedCourses.add(courseInfo);
            }
            // The label carries the current count, so three selected chapters give a label ending
            // in "(3)". With none selected, a different fixed label is shown.
            if(activity.selectedCourses.size() > 0)
            {
                activity.deleteSelectView.setText("\u5220\u9664\u9009\u4E2D(" + activity.selectedCourses.size() + ")");
            } else
            {
                activity.deleteSelectView.setText("\u53D6\u6D88\u7F16\u8F91");
            }
        } else
        {
            // pinned is cleared on every tap outside edit mode, including taps that end up pausing
            // or doing nothing.
            courseInfo.pinned = false;
            if(torStat == null)
            {
                // The download is refused with a toast when allow3G is false and getNetworkType
                // returns 2. The early return also skips the adapter refresh below.
                if(!activity.allow3G && 2 == HttpUtil.getNetworkType(activity))
                {
                    Toast.makeText(activity, "3G\u7F51\u7EDC\u4E0D\u5141\u8BB8\u4E0B\u8F7D\uFF0C\u53EF\u5728\u8BBE\u7F6E\u4E2D\u5F00\u542F", Toast.LENGTH_SHORT).show();
                    return;
                }
                AppSession.sessionInfo.startDownload(courseInfo, activity.parentCourse.courseName, true);
            } else
            if(torStat.activity == 4 || torStat.activity == 3)
                AppSession.sessionInfo.pauseDownload(courseInfo);
            else
            if(torStat.percentDone < 1.0F)
            {
                if(!activity.allow3G && 2 == HttpUtil.getNetworkType(activity))
                {
                    Toast.makeText(activity, "3G\u7F51\u7EDC\u4E0D\u5141\u8BB8\u4E0B\u8F7D\uFF0C\u53EF\u5728\u8BBE\u7F6E\u4E2D\u5F00\u542F", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Resuming also starts a thread that requests the chapter's index page. An entry
                // whose activity is not 3 or 4 and whose percentDone is 1.0 or more matches no
                // branch, so it is only redrawn.
                AppSession.sessionInfo.startDownload(courseInfo, activity.parentCourse.courseName, false);
                (new OpenWebPageThread(this, courseInfo)).start();
            }
        }
        // Selection flags, pinned and download state may all have changed above, so the whole list
        // is redrawn.
        activity.adapter.notifyDataSetChanged();
    }
}
