/*
 * Handles taps on a download-manager row. Outside edit mode a packaged course opens
 * CourseChapterActivity when its chapter group has entries, or else triggers
 * checkCompletedDownload and a wait toast. In edit mode the tap toggles the course's finished flag
 * as a selection mark and keeps selectedCourses and the delete button label in step. Either way
 * the adapter is notified and the edit mode is reapplied.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.course.CourseInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {

    final DownloadManagerActivityNew activity;

    DownloadItemClickListener(DownloadManagerActivityNew activity){
        this.activity=activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // Row i of courseList and courseGroups must describe the same course; each courseList
        // entry is a map whose "course" key holds the CourseInfo.
        CourseInfo course = (CourseInfo) ((LinkedHashMap) activity.courseList.get(i)).get("course");

        TorStat torStat = AppSession.sessionInfo.getTorStat(course.torKey);
        if(!activity.editing){
            // Outside edit mode only packaged courses (courseName contains "_wats") lead anywhere;
            // other rows just get redrawn below.
            if(course.courseName.contains("_wats")){
                Intent intent = new Intent(activity, CourseChapterActivity.class);
                ArrayList<CourseInfo> child = (ArrayList<CourseInfo>) activity.courseGroups.get(i);
                CourseInfo father = (CourseInfo) ((LinkedHashMap) activity.courseList.get(i)).get("course");
                // An empty chapter group, or a missing father, goes to checkCompletedDownload with
                // the torStat looked up above instead of opening the chapter screen.
                if(child.size()>0 && father!=null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("child", child);
                    bundle.putSerializable("father", father);
                    intent.putExtra("bundle", bundle);
                    activity.startActivity(intent);
                }else{
                    activity.checkCompletedDownload(father, i, torStat);
                    Toast.makeText(activity, "请您稍等解析完毕...", Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            // The contains checks keep selectedCourses free of duplicates while finished tracks
            // the same selection.
            if(course.finished){
                course.finished=false;
                if(activity.selectedCourses.contains(course))
                    activity.selectedCourses.remove(course);
            }else{
                course.finished=true;
                if(!activity.selectedCourses.contains(course))
                    activity.selectedCourses.add(course);
            }
            // With three courses selected the label reads 删除选中(3); with none it falls back to
            // 取消编辑.
            if(activity.selectedCourses.size()>0){
                activity.deleteSelectButton.setText("删除选中("+activity.selectedCourses.size()+")");
            }else{
                activity.deleteSelectButton.setText("取消编辑");
            }
        }
        activity.downloadAdapter.notifyDataSetChanged();
        activity.setEditMode(activity.editing);
    }
}
