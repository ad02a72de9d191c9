package com.jalnorio.fzxxnew.yun;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so queued messages do not keep a finished screen alive. Once the
 * activity is collected, messages are dropped.
 */
class PhotoActivityHandler extends Handler {
    private final WeakReference activityRef;

    PhotoActivityHandler(PhotoListActivity localPhotoActivity) {
        this.activityRef = new WeakReference(localPhotoActivity);
    }

    public void handleMessage(Message message) {
        PhotoListActivity localPhotoActivity = (PhotoListActivity) this.activityRef.get();
        if (localPhotoActivity != null) {
            super.handleMessage(message);
            // Exceptions are logged, so one bad message does not crash the main thread.
            try {
                switch (message.what) {
                    case 0:
                        // Scan finished: 8 is View.GONE. The text then shows the folder total, for
                        // example "共12项".
                        localPhotoActivity.progressBar.setVisibility(8);
                        TextView localTextView = localPhotoActivity.pathText;
                        //noinspection StringBuilderReplaceableByString
                        StringBuilder localStringBuilder = new StringBuilder();
                        localTextView.setText(localStringBuilder.append("共").append(localPhotoActivity.dirItems.size()).append("项").toString());
                        break;
                    case 1:
                        localPhotoActivity.refreshList();
                        break;
                    case 2:
                        localPhotoActivity.pathText.setText(message.obj.toString());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("PhotoActivity", e.toString());
            }
        }
    }
}
