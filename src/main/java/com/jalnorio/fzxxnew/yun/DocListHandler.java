package com.jalnorio.fzxxnew.yun;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.fzxxnew.course.UploadRegistry;

import java.lang.ref.WeakReference;

/**
 * Weak reference: messages that arrive after the activity is collected do nothing.
 */
class DocListHandler extends Handler {
    private final WeakReference activityRef;

    DocListHandler(DocListActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message message) {
        DocListActivity activity = (DocListActivity) this.activityRef.get();
        if (activity != null) {
            super.handleMessage(message);
            try {
                switch (message.what) {
                    case 0:
                        // Scan finished. The text shows the file total, for
                        // example "共5项".
                        activity.progressBar.setVisibility(View.GONE);
                        TextView pathView = activity.pathView;
                        //noinspection StringBuilderReplaceableByString
                        StringBuilder str = new StringBuilder();
                        pathView.setText(str.append("共").append(activity.fileList.size()).append("项").toString());
                        break;
                    case 1:
                        activity.refreshList();
                        break;
                    case 2:
                        // Polled every 200 ms by the timer task. Finishes with true only once
                        // UploadRegistry.uploading is empty. The scan also sends 2, with the folder
                        // it enters as obj; that one must not end the screen.
                        if (message.obj == null && UploadRegistry.uploading.size() <= 0) {
                            activity.finishUpload(true);
                        }
                        break;
                    case 4:
                        // First check after 1.5 seconds, then every 200 ms.
                        activity.timer.schedule(activity.refreshTask, 1500L, 200L);
                        break;
                    case 5:
                        // obj carries the error text.
                        Log.d("DocListActivity", "发生异常了" + message.obj);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("DocListActivity", e.toString());
            }
        }
    }
}
