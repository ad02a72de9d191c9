package com.jalnorio.fzxxnew.yun;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnorio.fzxxnew.course.UploadRegistry;

import java.lang.ref.WeakReference;

class ChoosePhotoHandler extends Handler {
    private final WeakReference activityRef;

    ChoosePhotoHandler(ChoosePhotoActivity localChoosePhotoActivity) {
        this.activityRef = new WeakReference(localChoosePhotoActivity);
    }

    public void handleMessage(Message message) {
        ChoosePhotoActivity localChoosePhotoActivity = (ChoosePhotoActivity) this.activityRef.get();
        if (localChoosePhotoActivity != null) {
            super.handleMessage(message);
            try {
                switch (message.what) {
                    case 0:
                        localChoosePhotoActivity.progressBar.setVisibility(8);
                        localChoosePhotoActivity.refreshAdapter();
                        break;
                    case 1:
                        localChoosePhotoActivity.startScan();
                        break;
                    case 2:
                        // Polled by the timer. Finishes with true once UploadRegistry.uploading is
                        // empty.
                        if (UploadRegistry.uploading.size() <= 0) {
                            localChoosePhotoActivity.finishUpload(true);
                        }
                        break;
                    case 4:
                        // First check after 1.5 seconds, then every 200 ms until the timer is
                        // cancelled.
                        localChoosePhotoActivity.timer.schedule(localChoosePhotoActivity.refreshTask, 1500L, 200L);
                        break;
                    case 5:
                        // obj carries the error text to log.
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
