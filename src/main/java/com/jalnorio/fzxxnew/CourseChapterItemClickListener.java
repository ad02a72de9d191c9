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

    CourseChapterItemClickListener(CourseChapterActivity coursechapteractivity)
    {
        activity = coursechapteractivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Each child is a map whose "course" entry is the CourseInfo for position i.
        HashMap hashmap = (HashMap)activity.children.get(i);
        CourseInfo courseinfo = (CourseInfo)hashmap.get("course");
        // A null TorStat means this course has no download yet.
        TorStat torstat = AppSession.sessionInfo.getTorStat(courseinfo.torKey);
        // In edit mode a click toggles selection, using courseinfo.finished as the selected flag,
        // and no download starts.
        if(activity.editMode)
        {
            if(courseinfo.finished)
            {
                courseinfo.finished = false;
                if(activity.selectedCourses.contains(courseinfo))
                    activity.selectedCourses.remove(courseinfo);
            } else
            {
                courseinfo.finished = true;
                if(!activity.selectedCourses.contains(courseinfo))
                    activity.selectedCourses.add(courseinfo);
            }
            // The label shows the selected count while anything is selected, and other text when
            // nothing is.
            if(activity.selectedCourses.size() > 0)
            {
                activity.deleteSelectView.setText("\u5220\u9664\u9009\u4E2D(" + activity.selectedCourses.size() + ")");
            } else
            {
                activity.deleteSelectView.setText("\u53D6\u6D88\u7F16\u8F91");
            }
        } else
        {
            // pinned is cleared on every normal click, before any early return.
            courseinfo.pinned = false;
            if(torstat == null)
            {
                // When allow3G is off and the network type is 2, it returns early and skips the
                // refresh at the end.
                if(!activity.allow3G && 2 == HttpUtil.getNetworkType(activity))
                {
                    Toast.makeText(activity, "3G\u7F51\u7EDC\u4E0D\u5141\u8BB8\u4E0B\u8F7D\uFF0C\u53EF\u5728\u8BBE\u7F6E\u4E2D\u5F00\u542F", 0).show();
                    return;
                }
                // The third argument is true only for a course with no download yet.
                AppSession.sessionInfo.startDownload(courseinfo, activity.parentCourse.courseName, true);
            } else
            if(torstat.activity == 4 || torstat.activity == 3)
                AppSession.sessionInfo.pauseDownload(courseinfo);
            else
            if(torstat.percentDone < 1.0F)
            {
                if(!activity.allow3G && 2 == HttpUtil.getNetworkType(activity))
                {
                    Toast.makeText(activity, "3G\u7F51\u7EDC\u4E0D\u5141\u8BB8\u4E0B\u8F7D\uFF0C\u53EF\u5728\u8BBE\u7F6E\u4E2D\u5F00\u542F", 0).show();
                    return;
                }
                // Resumes a partly done download and then requests the course page on another
                // thread. Finished downloads only get the pinned change and the refresh.
                AppSession.sessionInfo.startDownload(courseinfo, activity.parentCourse.courseName, false);
                (new OpenWebPageThread(this, courseinfo)).start();
            }
        }
        // Refreshes so rows reflect the new selection or download state.
        activity.adapter.notifyDataSetChanged();
    }
}
