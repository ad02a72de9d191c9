package com.jalnorio.fzxxnew.yun;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.jalnorio.fzxxnew.course.UploadRegistry;

import java.lang.ref.WeakReference;

/**
 * Weak reference: messages that arrive after the activity is collected do nothing.
 */
class DocListHandler extends Handler {
    private final WeakReference activityRef;

    DocListHandler(DocListActivity localDocListActivity) {
        this.activityRef = new WeakReference(localDocListActivity);
    }

    public void handleMessage(Message message) {
        DocListActivity localDocListActivity = (DocListActivity) this.activityRef.get();
        if (localDocListActivity != null) {
            super.handleMessage(message);
            try {
                switch (message.what) {
                    case 0:
                        // Scan finished: 8 is View.GONE. The text shows the file total, for
                        // example "共5项".
                        localDocListActivity.progressBar.setVisibility(8);
                        TextView localStringBuilder = localDocListActivity.pathView;
                        //noinspection StringBuilderReplaceableByString
                        StringBuilder str = new StringBuilder();
                        localStringBuilder.setText(str.append("共").append(localDocListActivity.fileList.size()).append("项").toString());
                        break;
                    case 1:
                        localDocListActivity.refreshList();
                        break;
                    case 2:
                        // Polled every 200 ms by the timer task. Finishes with true only once
                        // UploadRegistry.uploading is empty. The scan also sends 2, with the folder
                        // it enters as obj; that one must not end the screen.
                        if (message.obj == null && UploadRegistry.uploading.size() <= 0) {
                            localDocListActivity.finishUpload(true);
                        }
                        break;
                    case 4:
                        // First check after 1.5 seconds, then every 200 ms.
                        localDocListActivity.timer.schedule(localDocListActivity.refreshTask, 1500L, 200L);
                        break;
                    case 5:
                        // obj carries the error text.
                        Log.d("DocListActivity", "发生异常了" + message.obj);
                        break;
                    default:
                        break;
                }
            } catch (Exception localException) {
                Log.e("DocListActivity", localException.toString());
            }
        }
    }
}
