/*
 * Handles taps on a group header. A group that already has children simply expands or collapses.
 * For a group without children, a "_wats" course asks the fragment to load its children. Any other
 * course is started, stopped or resumed through AppSession.sessionInfo according to its TorStat.
 * The group is then expanded, except when a start was refused, which returns early.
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

class GroupClickListener implements android.widget.ExpandableListView.OnGroupClickListener
{
    final DownloadFragment fragment;

    GroupClickListener(DownloadFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {
        ArrayList childrenList = (ArrayList)fragment.groupChildren.get(groupPosition);
        if(!childrenList.isEmpty())
        {
            if(fragment.listView.isGroupExpanded(groupPosition))
                fragment.listView.collapseGroup(groupPosition);
            else
                fragment.listView.expandGroup(groupPosition);
        } else
        {
            CourseInfo course = (CourseInfo)((LinkedHashMap)fragment.groups.get(groupPosition)).get("course");
            TorStat ts = AppSession.sessionInfo.getTorStat(course.torKey);
            // A "_wats" course never starts a transfer here. downloadGroup loads its children only
            // once the TorStat reports percentDone of at least 1.0.
            if(course.courseName.contains("_wats"))
                fragment.downloadGroup(course, groupPosition, ts);
            else
            if(ts == null)
            {
                if(!fragment.allowCellular)
                {
                    Toast.makeText(fragment.getActivity(), "3G\u7F51\u7EDC\u4E0D\u5141\u8BB8\u4E0B\u8F7D\uFF0C\u53EF\u5728\u8BBE\u7F6E\u4E2D\u5F00\u542F", Toast.LENGTH_SHORT).show();
                    // Returning before expandGroup leaves the group as it was.
                    return true;
                }
                AppSession.sessionInfo.startCourse(course, "", true);
            } else
            if(ts.activity == 4 || ts.activity == 3)
                AppSession.sessionInfo.stopCourse(course);
            else
            if((double)ts.percentDone < 1.0D)
                if(!fragment.allowCellular)
                {
                    Toast.makeText(fragment.getActivity(), "3G\u7F51\u7EDC\u4E0D\u5141\u8BB8\u4E0B\u8F7D\uFF0C\u53EF\u5728\u8BBE\u7F6E\u4E2D\u5F00\u542F", Toast.LENGTH_SHORT).show();
                    return true;
                }
                else
                {
                    AppSession.sessionInfo.startCourse(course, course.courseName, false);
                    (new GroupIndexThread(this, course)).start();
                }
            fragment.listView.expandGroup(groupPosition);
        }
        // Returning true consumes the click, so the list's own expand toggling does not also run.
        return true;
    }
}
