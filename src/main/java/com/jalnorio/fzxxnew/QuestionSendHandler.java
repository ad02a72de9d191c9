/*
 * UI-thread handler for the send-question screen's submit result. It holds the activity only
 * weakly, so a message arriving after the activity is gone is dropped. what 1 is success: it
 * clears the submitting flag, hides the progress bar and shows a toast. It then sends message 10
 * to each question-list fragment handler that is set, and finishes. what 4 is failure: the same
 * reset plus a failure toast, and the screen stays open.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.forum.MyQuestionFragment;
import com.jalnorio.forum.NewQuestionFragment;

import java.lang.ref.WeakReference;

class QuestionSendHandler extends Handler {
    private final WeakReference activityRef;

    QuestionSendHandler(SendQuestionActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message message) {
        SendQuestionActivity activity = (SendQuestionActivity) activityRef.get();
        if (activity != null) {
            super.handleMessage(message);
            try {
                switch (message.what) {
                    case 1:
                        activity.submitting = false;
                        activity.progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                        // Both fragment handlers are static and are checked for null, so a missing
                        // one is skipped.
                        if (MyQuestionFragment.messageHandler != null) {
                            MyQuestionFragment.messageHandler.sendEmptyMessage(10);
                        }
                        if (NewQuestionFragment.messageHandler != null) {
                            NewQuestionFragment.messageHandler.sendEmptyMessage(10);
                        }
                        activity.finish();
                        return;
                    case 4:
                        activity.submitting = false;
                        activity.progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, "对不起,本次提交未成功", Toast.LENGTH_SHORT).show();
                        return;
                    // Other codes are ignored.
                    default:
                        return;
                }
            } catch (Exception e) {
                Log.e("SendQuestionActivity", e.toString());
            }
        }
    }
}
