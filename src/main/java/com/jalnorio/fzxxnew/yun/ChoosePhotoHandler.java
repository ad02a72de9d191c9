/*
 * Main-thread message handler for ChoosePhotoActivity, fed by its scan thread and timer task. It
 * holds the activity through a weak reference, so messages that arrive after the activity is gone
 * are dropped. Message 0 ends the scan and refreshes the grid. Message 1 starts a scan. Message 2
 * is the upload poll, 4 starts that poll and 5 logs an error.
 */
package com.jalnorio.fzxxnew.yun;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.jalnorio.fzxxnew.course.UploadRegistry;

import java.lang.ref.WeakReference;

class ChoosePhotoHandler extends Handler {
    private final WeakReference activityRef;

    ChoosePhotoHandler(ChoosePhotoActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message message) {
        ChoosePhotoActivity activity = (ChoosePhotoActivity) this.activityRef.get();
        if (activity != null) {
            super.handleMessage(message);
            try {
                switch (message.what) {
                    case 0:
                        activity.progressBar.setVisibility(View.GONE);
                        activity.refreshAdapter();
                        break;
                    case 1:
                        activity.startScan();
                        break;
                    case 2:
                        // Finishes with true only once UploadRegistry.uploading is empty; while
                        // uploads remain, each poll does nothing.
                        if (UploadRegistry.uploading.size() <= 0) {
                            activity.finishUpload(true);
                        }
                        break;
                    case 4:
                        // Runs activity.refreshTask after 1500 ms and then every 200 ms.
                        activity.timer.schedule(activity.refreshTask, 1500L, 200L);
                        break;
                    case 5:
                        Log.d("ChoosePhotoActivity", "发生异常了" + message.obj);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("ChoosePhotoActivity", e.toString());
            }
        }
    }
}
