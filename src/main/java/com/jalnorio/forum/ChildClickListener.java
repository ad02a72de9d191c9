/*
 * Handles taps on a child row of the download list. It looks up the child course and its group's
 * course in the fragment's parallel groups and groupChildren lists. It then starts, stops or
 * resumes the child's transfer through the shared AppSession.sessionInfo controller, depending on
 * the TorStat it reports. A resume also starts a ChildIndexThread, which requests the course's
 * index page from the local server.
 */
package com.jalnorio.forum;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.CourseInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class ChildClickListener implements android.widget.ExpandableListView.OnChildClickListener
{
    final DownloadFragment fragment;

    ChildClickListener(DownloadFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        // groupChildren is indexed first by group and then by child, parallel to groups, and each
        // child entry is a map holding its CourseInfo under "course".
        CourseInfo temp = (CourseInfo)((LinkedHashMap)((ArrayList)fragment.groupChildren.get(groupPosition)).get(childPosition)).get("course");
        CourseInfo groupCourse = (CourseInfo)((LinkedHashMap)fragment.groups.get(groupPosition)).get("course");
        TorStat ts = AppSession.sessionInfo.getTorStat(temp.torKey);
        // With no TorStat yet, the course is started with the flag true. At activity 4 or 3 it is
        // stopped. If unfinished (percentDone below 1.0) it is started with false. A finished
        // course at any other activity gets no action.
        if(ts == null)
        {
            if(!fragment.allowCellular)
                Toast.makeText(fragment.getActivity(), "3G\u7F51\u7EDC\u4E0D\u5141\u8BB8\u4E0B\u8F7D\uFF0C\u53EF\u5728\u8BBE\u7F6E\u4E2D\u5F00\u542F", Toast.LENGTH_SHORT).show();
            else
                AppSession.sessionInfo.startCourse(temp, groupCourse.courseName, true);
        } else
        if(ts.activity == 4 || ts.activity == 3)
            AppSession.sessionInfo.stopCourse(temp);
        else
        if((double)ts.percentDone < 1.0D)
            if(!fragment.allowCellular)
                Toast.makeText(fragment.getActivity(), "3G\u7F51\u7EDC\u4E0D\u5141\u8BB8\u4E0B\u8F7D\uFF0C\u53EF\u5728\u8BBE\u7F6E\u4E2D\u5F00\u542F", Toast.LENGTH_SHORT).show();
            else
            {
                AppSession.sessionInfo.startCourse(temp, groupCourse.courseName, false);
                (new ChildIndexThread(this, temp)).start();
            }
        // Every branch returns true, so the list treats the click as consumed.
        return true;
    }
}
