package com.jalnorio.fzxxnew.yun;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Weak reference: messages arriving after the activity is collected are ignored.
 */
class PhotoListHandler extends Handler {
    private final WeakReference activityRef;

    PhotoListHandler(PhotoListActivity localPhotoListActivity) {
        this.activityRef = new WeakReference(localPhotoListActivity);
    }

    @Override
    public void handleMessage(Message paramMessage) {
        PhotoListActivity localPhotoListActivity = (PhotoListActivity) this.activityRef.get();
        if (localPhotoListActivity != null) {
            super.handleMessage(paramMessage);
            try {
                switch (paramMessage.what) {
                    case 0:
                        // Hiding the progress bar (8 is View.GONE) also stops refreshList from
                        // rescheduling and enables item taps.
                        localPhotoListActivity.progressBar.setVisibility(8);
                        localPhotoListActivity.pathText.setVisibility(8);
                        break;
                    case 1:
                        localPhotoListActivity.refreshList();
                        break;
                    case 2:
                        // obj is the absolute path of the folder being scanned.
                        localPhotoListActivity.pathText.setText(paramMessage.obj.toString());
                        break;
                }
            } catch (Exception localException) {
                Log.e("PhotoListActivity", localException.toString());
            }
        }
    }
}
