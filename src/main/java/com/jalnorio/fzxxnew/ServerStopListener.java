/*
 * Confirm-button handler that closes the dialog and stops the local web server. It then sends
 * message 112 to the course list, logs the stop result and, last, has the activity clear its
 * cache.
 */
package com.jalnorio.fzxxnew;

import android.content.DialogInterface;
import android.util.Log;

import com.jalnorio.WebServerManager;
import com.jalnorio.forum.CourseListFragment;

class ServerStopListener implements DialogInterface.OnClickListener {
    final SettingCacheActivity activity;

    ServerStopListener(SettingCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.alertDialog.dismiss();
        String result = WebServerManager.stopServer();
        CourseListFragment.refreshHandler.sendEmptyMessage(112);
        Log.d("stopServer", result);
        activity.clearCache();
    }
}
