/*
 * Main-thread handler used by PhotoListActivity when it is opened with a cloud path, that is,
 * album picking for upload. It reaches the activity through a weak reference and ignores messages
 * once the activity is gone. Message 0 ends the scan, 1 refreshes the folder list and 2 shows the
 * folder the scan is entering.
 */
package com.jalnorio.fzxxnew.yun;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class PhotoActivityHandler extends Handler {
    private final WeakReference activityRef;

    PhotoActivityHandler(PhotoListActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message message) {
        PhotoListActivity activity = (PhotoListActivity) this.activityRef.get();
        if (activity != null) {
            super.handleMessage(message);
            try {
                switch (message.what) {
                    case 0:
                        // Scan finished. The text then shows the folder total, for
                        // example "共12项".
                        activity.progressBar.setVisibility(View.GONE);
                        TextView pathText = activity.pathText;
                        //noinspection StringBuilderReplaceableByString
                        StringBuilder builder = new StringBuilder();
                        pathText.setText(builder.append("共").append(activity.dirItems.size()).append("项").toString());
                        break;
                    case 1:
                        // refreshList sends message 1 again in 5 s for as long as the progress bar
                        // stays visible.
                        activity.refreshList();
                        break;
                    case 2:
                        // obj is the absolute path the scan thread posts just before it descends
                        // into a folder.
                        activity.pathText.setText(message.obj.toString());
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
