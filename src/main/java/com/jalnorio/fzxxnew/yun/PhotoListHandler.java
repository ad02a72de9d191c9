/*
 * Main-thread handler used by PhotoListActivity in backup mode, when no cloud path was given. It
 * reaches the activity through a weak reference and ignores messages once the activity is gone.
 * Scan progress paths (2) come from the scan thread, list refreshes (1) from the activity, and the
 * scan end (0) from loadDirectories.
 */
package com.jalnorio.fzxxnew.yun;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

class PhotoListHandler extends Handler {
    private final WeakReference activityRef;

    PhotoListHandler(PhotoListActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        PhotoListActivity activity = (PhotoListActivity) this.activityRef.get();
        if (activity != null) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 0:
                        // Hiding the progress bar also stops refreshList from
                        // rescheduling and enables item taps.
                        activity.progressBar.setVisibility(View.GONE);
                        // Unlike upload mode, no folder total is shown here; the path text is
                        // simply hidden.
                        activity.pathText.setVisibility(View.GONE);
                        break;
                    case 1:
                        activity.refreshList();
                        break;
                    case 2:
                        activity.pathText.setText(msg.obj.toString());
                        break;
                }
            } catch (Exception e) {
                Log.e("PhotoListActivity", e.toString());
            }
        }
    }
}
