/*
 * Main-thread handler for DownloadManagerActivityNew. Threads and timers post numbered messages,
 * and each case updates the list adapter, storage figures, empty view, loading bar or edit mode.
 * The activity is held weakly, so messages are dropped once it is gone, and any exception inside a
 * case is logged rather than thrown.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.adapter.DownloadManageAdapter;
import com.jalnorio.fzxxnew.course.AppLog;

import java.lang.ref.WeakReference;

class DownloadHandler extends Handler {

    private final WeakReference activityRef;

    DownloadHandler(DownloadManagerActivityNew activity){
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message message) {
        DownloadManagerActivityNew activity = (DownloadManagerActivityNew) activityRef.get();
        if (activity == null) return;
        super.handleMessage(message);
        try {
            switch (message.what) {
                // Case 1 creates and attaches the adapter on the first list load; later loads only
                // notify the existing adapter.
                case 1:
                    if(activity.downloadAdapter == null) {
                        activity.downloadAdapter = new DownloadManageAdapter(activity, activity.courseList, activity.courseGroups);
                        activity.downloadList.setAdapter(activity.downloadAdapter);
                    }else{
                        activity.downloadAdapter.notifyDataSetChanged();
                    }
                    // The empty view is hidden only when both courseList and courseGroups have
                    // entries.
                    if (activity.courseList.size() > 0 && activity.courseGroups.size()>0) {
                        activity.emptyView.setVisibility(View.GONE);
                    } else {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Case 2, posted by DownloadProgressTask, sets the used and free space text and
                // skips null values. A percent of 0 or below leaves the space bar unchanged, and
                // 42.7 is cut to 42.
                case 2:
                    String usedSpace = activity.getUsedSpace();
                    if(usedSpace!=null)
                        activity.usedSpaceText.setText(usedSpace);
                    String freeSpace = activity.getAvailableSpace();
                    if(freeSpace!=null)
                        activity.freeSpaceText.setText(freeSpace);
                    float usedPercent = activity.getUsedPercent();
                    if (usedPercent > 0f) {
                        activity.spaceBar.setProgress((int) usedPercent);
                    }
                    if(activity.downloadAdapter != null) {
                        activity.downloadAdapter.notifyDataSetChanged();
                    }
                    if (activity.courseList.size() > 0 && activity.courseGroups.size()>0) {
                        activity.emptyView.setVisibility(View.GONE);
                    } else {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Case 10 logs the text in obj and tells the user parsing is under way.
                case 10:
                    AppLog.error("DownloadManagerActivityNew", (String) message.obj);
                    Toast.makeText(activity, "正在解析...", Toast.LENGTH_SHORT).show();
                    break;
                // Case 88 hides the loading bar and cancels pauseTimer only once the activity
                // reports idle; otherwise it does nothing.
                case 88:
                    if(activity.isIdle()){
                        activity.loadingBar.setVisibility(View.GONE);
                        activity.pauseTimer.cancel();
                        activity.pauseTimer = null;
                    }
                    break;
                case 99:
                    activity.loadingBar.setVisibility(View.VISIBLE);
                    break;
                // Case 100 leaves edit mode and hides the loading bar.
                case 100:
                    activity.editing = false;
                    activity.setEditMode(activity.editing);
                    activity.loadingBar.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception ex) {
            Log.e("DownloadManagerActivityNew", "pad download fragment\n"+ex.toString());
        }
    }
}
