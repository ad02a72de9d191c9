/*
 * Handles a tap on a download row's play button and picks an action from the row's course and the
 * TorStat captured when the row was bound. A course whose name contains "_wats" is handled as a
 * group through courseList. If isAllDone holds, every unfinished chapter whose activity isn't 4 is
 * started. Otherwise the loading dialog is shown and a RefreshTask is scheduled on the adapter's
 * timer, which pauses the group and later dismisses the dialog. Other courses are started, paused
 * or resumed one at a time.
 */
package com.jalnorio.fzxxnew.adapter;

import android.view.View;
import android.widget.Toast;

import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.fzxxnew.course.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class DownloadClickListener implements View.OnClickListener
{
    final CourseInfo course;
    final TorStat stat;
    final ArrayList courseList;

    DownloadClickListener(DownloadManageAdapter adapter, CourseInfo course, ArrayList courseList, TorStat stat)
    {
        this.adapter = adapter;
        this.course = course;
        this.courseList = courseList;
        this.stat = stat;
    }

    @Override
    public void onClick(View view)
    {
        if (course.courseName.contains("_wats"))
        {
            if (adapter.isAllDone(courseList))
            {
                // The group path reads the application-wide CrashApplication.allow3G, while single
                // courses read the adapter's copy from preferences. With the flag off and network
                // type 2, a toast refuses the action and nothing starts.
                if (!CrashApplication.allow3G && 2 == HttpUtil.getNetworkType(adapter.context))
                {
                    Toast.makeText(adapter.context, "3G网络不允许下载,可在设置中开启!", Toast.LENGTH_SHORT).show();
                } else
                {
                    int length = courseList.size();
                    for (int i = 0; i < length; i++)
                    {
                        // Each courseList entry is a map whose "course" key holds the chapter's
                        // CourseInfo. Chapters with no stat yet are skipped.
                        LinkedHashMap map = (LinkedHashMap) courseList.get(i);
                        CourseInfo courseInfo = (CourseInfo) map.get("course");
                        TorStat torStat = AppSession.sessionInfo.getTorStat(courseInfo.torKey);
                        if (torStat != null && torStat.percentDone < 1.0F && torStat.activity != 4)
                        {
                            AppSession.sessionInfo.startDownload(courseInfo, courseInfo.courseName, false);
                        }
                    }
                }
            } else
            {
                LoadingDialog.showDialog(adapter.context);
                try
                {
                    if (adapter.timer != null)
                    {
                        // Any earlier task is cancelled before it is replaced. The new task first
                        // fires after 1000 ms and then every 1000 ms.
                        if (adapter.refreshTask != null)
                        {
                            adapter.refreshTask.cancel();
                            adapter.refreshTask = new RefreshTask(adapter, courseList);
                            adapter.timer.schedule(adapter.refreshTask, 1000, 1000);
                        } else
                        {
                            adapter.refreshTask = new RefreshTask(adapter, courseList);
                            adapter.timer.schedule(adapter.refreshTask, 1000, 1000);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    AppLog.error("DownloadManageAdapter", e.toString());
                }
            }
        } else if (stat == null)
        {
            // With no stat yet, the course is started with an empty name and true, the same call
            // getView makes for a row that hasn't been parsed.
            if (!adapter.allow3G && 2 == HttpUtil.getNetworkType(adapter.context))
            {
                Toast.makeText(adapter.context, "3G网络不允许下载，可在设置中开启", Toast.LENGTH_SHORT).show();
            } else
            {
                AppSession.sessionInfo.startDownload(course, "", true);
            }
        } else if (stat.activity == 4 || stat.activity == 3)
        {
            // Activity 4 or 3 makes a tap pause the course, whatever its progress.
            AppSession.sessionInfo.pauseDownload(course);
        } else if (stat.percentDone < 1.0F)
        {
            if (!adapter.allow3G && 2 == HttpUtil.getNetworkType(adapter.context))
            {
                Toast.makeText(adapter.context, "3G网络不允许下载，可在设置中开启", Toast.LENGTH_SHORT).show();
            } else
            {
                // After resuming an unfinished course, a background request to the course's local
                // index page is sent. A finished course with any other activity does nothing on
                // tap.
                AppSession.sessionInfo.startDownload(course, course.courseName, false);
                new PingServerThread(this).start();
            }
        }
    }

    final DownloadManageAdapter adapter;
}
