/*
 * Turns the detail request's result into UI: the detail case hides the loader and empty view,
 * shows title, body and date, and marks the message read. The error case shows the empty view and
 * the error text. It ignores messages once the activity is gone or finishing, and logs any
 * failure.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.domain.MessageDetail;

import java.lang.ref.WeakReference;

/**
 * Receives MessageFetcher's detail reply: 0 carries the MessageDetail to show (and to store as
 * read), 4 an error text. The activity is held weakly.
 */
class MessageDetailHandler extends Handler {

    /**
     * Held weakly so a slow request does not keep a closed activity in memory.
     */
    private final WeakReference activityRef;

    MessageDetailHandler(MessageActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageActivity activity = (MessageActivity) activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.handleMessage(msg);
        try {
            switch (msg.what) {
            case 0:
                activity.loadingBar.setVisibility(View.GONE);
                // The payload must be a MessageDetail; another type throws ClassCastException,
                // which the catch below logs.
                MessageDetail detail = (MessageDetail) msg.obj;
                activity.emptyLayout.setVisibility(View.GONE);
                activity.contentView.setText(detail.getMsgTitle());
                // The content is wrapped into a full HTML page first and loaded with an empty base
                // URL.
                activity.webView.loadDataWithBaseURL("", activity.wrapHtml(detail.getMsgContent()),
                        "text/html", "utf-8", null);
                // Storing with true keeps the message marked as read in the local store for later
                // badge counts.
                if (activity.userHelper != null) {
                    activity.userHelper.updateMessage(detail, true);
                }
                activity.dateView.setText(activity.formatDate(detail.getMsgDate()));
                break;
            case 4:
                activity.loadingBar.setVisibility(View.GONE);
                activity.emptyLayout.setVisibility(View.VISIBLE);
                // The payload is the error text shown to the user.
                activity.showToast((String) msg.obj);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            AppLog.error("MessageActivity", e.toString());
        }
    }
}
