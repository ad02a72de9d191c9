/*
 * Applies feedback submission results on the UI thread. A submit thread posts message 1 with the
 * server's reply string. Message 4 reports a network failure, and message 0 shows a thank-you
 * toast and closes the screen. The activity is held weakly, so messages that arrive after it has
 * been collected are dropped. Any exception raised while handling a message is only logged.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.view.PromptDialog;

import java.lang.ref.WeakReference;

class FeedHandler extends Handler {

    /**
     * The reference is weak so that a pending message does not keep a finished activity alive.
     */
    private final WeakReference activityRef;

    FeedHandler(final FeedActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(final Message msg) {
        FeedActivity activity = (FeedActivity) activityRef.get();
        if (activity != null) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(activity, "感谢您的意见", Toast.LENGTH_SHORT).show();
                        activity.finish();
                        break;
                    case 1:
                        activity.progressBar.setVisibility(View.GONE);
                        String result = (String) msg.obj;
                        Log.i("FeedActivity", "result::::::::" + result);
                        if (null != result) {
                            // The reply is matched by substring, and "true" is tested first. A
                            // reply that contains both words counts as success, and a reply that
                            // contains neither shows nothing.
                            if (result.contains("true")) {
                                // On success the text box is cleared, and the prompt's single
                                // button closes the screen through FeedCloseListener.
                                activity.contentEdit.setText("");
                                PromptDialog dialog = new PromptDialog(activity,
                                        R.style.dialog);
                                dialog.setTitle("意见反馈");
                                dialog.setMessage("恭喜您提交成功");
                                dialog.setBtCount(1);
                                dialog.setPositiveButton("确定",
                                        new FeedCloseListener(this, activity));
                                dialog.show();
                            } else if (result.contains("false")) {
                                Toast.makeText(activity, "对不起,提交未成功,请继续提交",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 4:
                        activity.progressBar.setVisibility(View.GONE);
                        // msg.obj is only logged; the user always sees the same fixed network
                        // message.
                        String error = (String) msg.obj;
                        Toast.makeText(activity, "当前网络不给力哦", Toast.LENGTH_SHORT).show();
                        Log.i("FeedActivity", "eeeeeeeee:::" + error.toString());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("FeedActivity", e.toString());
            }
        }
    }
}
