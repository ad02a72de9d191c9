/*
 * Applies notice-loading results on the handler's thread. 0 fills the views; 1 reports a body-load
 * error and closes the page a second later; 3 reports a message-load error but still shows the
 * fields already set.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class NoticeHandler extends Handler {

    /**
     * Weak so that a pending delayed message doesn't keep a closed activity alive; messages that
     * arrive after it is collected are ignored.
     */
    private final WeakReference activityRef;

    NoticeHandler(final NoticeActivity notice) {
        activityRef = new WeakReference(notice);
    }

    @Override
    public void handleMessage(Message message) {
        final NoticeActivity notice = (NoticeActivity) activityRef.get();
        if (notice != null) {
            super.handleMessage(message);
            try {
                // The spinner is hidden for every message, including the delayed close.
                notice.progressBar.setVisibility(View.GONE);
                switch (message.what) {
                    case 0:
                        notice.populateViews();

                        break;
                    case 1:
                        Toast.makeText(notice, "获取通知错误，请稍后重试",
                                Toast.LENGTH_SHORT)
                                .show();
                        // close the page shortly after the error
                        notice.handler.sendEmptyMessageDelayed(2, 1000);
                        break;
                    case 2:
                        notice.onBackClicked();
                        break;
                    case 3:
                        Toast.makeText(notice, "获取通知错误，请稍后重试",
                                Toast.LENGTH_SHORT)
                                .show();
                        // Moves on to the normal display step with whatever content is already
                        // set.
                        notice.handler.sendEmptyMessage(0);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {

            }
        }
    }
}
