/*
 * Broadcast receiver that writes a progress value into the course list. It reads "percent" and
 * "id" from the intent extras and finds the first filtered row whose course key equals the id. It
 * stores the percent as that course's description text, refreshes the adapter, then logs the
 * value.
 */
package com.jalnorio.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.CourseInfo;

import java.util.LinkedHashMap;

class PercentReceiver extends BroadcastReceiver
{
    final CourseListFragment fragment;
    
    PercentReceiver(CourseListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing extras bundle throws and is only printed. A missing percent reads as 0, and a
        // missing id matches no row.
        try
        {
            Bundle bundle = intent.getExtras();
            final int percent = bundle.getInt("percent");
            String id = bundle.getString("id");
            int count = fragment.filteredCourses.size();
            for(int i = 0; i < count; i++)
            {
                LinkedHashMap map = (LinkedHashMap)fragment.filteredCourses.get(i);
                CourseInfo courser = (CourseInfo)map.get("course");
                if(courser.key.equals(id))
                {
                    // Example: percent 42 becomes description "42".
                    courser.description = String.valueOf(percent);
                    fragment.courseAdapter.notifyDataSetChanged();
                    break;
                }
            }

            AppLog.info("CourseListFragment", (new StringBuilder("percent:")).append(percent).toString());
            return;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
