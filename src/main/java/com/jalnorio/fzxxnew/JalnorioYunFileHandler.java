/*
 * Applies the results of background file work to JalnorioYunFileActiviy on the handler's thread.
 * It holds the activity weakly and drops messages once the activity is gone. Each code, in steps
 * of 1000, updates one set of views or flags. RenameFileTask, for example, sends 6000 with the new
 * name on success and 5000 on failure. Codes 8000 and 9000 end the share flow with a dialog or a
 * toast. Any exception thrown inside a case is swallowed without logging.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnorio.fzxxnew.course.FileUtils;

import java.lang.ref.WeakReference;

class JalnorioYunFileHandler extends Handler
{
    private final WeakReference activityRef;

    JalnorioYunFileHandler(JalnorioYunFileActiviy activity)
    {
        activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message message)
    {
        JalnorioYunFileActiviy activity = (JalnorioYunFileActiviy)activityRef.get();
        if(activity != null)
        {
            super.handleMessage(message);
            FileUtils fileUtils;
            String infoText;
            try
            {
                switch(message.what)
                {
                default:
                    return;

                case 1000:
                    activity.showToast("\u5DF2\u7ECF\u4E0B\u8F7D\u5230\u672C\u5730");
                    activity.openButton.setText("\u6253\u5F00\u6587\u4EF6");
                    // This case also clears the downloading flag so another action can start.
                    activity.hintView.setVisibility(View.VISIBLE);
                    activity.downloading = false;
                    activity.progressBar.setVisibility(View.GONE);
                    return;

                case 2000:
                    // arg1 goes straight to setProgress, so the sender must scale it to the bar's
                    // range.
                    activity.progressBar.setProgress(message.arg1);
                    return;

                case 3000:
                    activity.showToast("\u7F51\u7EDC\u8FDE\u63A5\u8D85\u65F6");
                    return;

                case 4000:
                    // The activity is finished first, and then the busy flag and loading view
                    // are reset.
                    activity.finish();
                    activity.busy = false;
                    activity.progressLayout.setVisibility(View.GONE);
                    return;

                case 5000:
                    activity.showToast("\u91CD\u547D\u540D\u5931\u8D25\u4E86...");
                    activity.progressLayout.setVisibility(View.GONE);
                    return;

                case 6000:
                    // obj is the new file name. The icon is chosen from item.path, which the
                    // sender has already updated to the new path.
                    activity.nameView.setText((String)message.obj);
                    fileUtils = activity.fileUtils;
                    FileUtils.setFileIcon(activity.iconView, activity.item.path);
                    // The time shown is now, in seconds, rather than a value read back. For
                    // example, 1,700,000,000,123 ms becomes 1,700,000,000.
                    infoText = activity.fileUtils.formatSizeAndTime(activity.item.size, System.currentTimeMillis() / 1000L);
                    activity.infoView.setText(infoText);
                    activity.showToast("\u91CD\u547D\u540D\u6210\u529F");
                    activity.progressLayout.setVisibility(View.GONE);
                    return;

                case 7000:
                    // Unlike 4000, this clears downloading rather than busy.
                    activity.finish();
                    activity.downloading = false;
                    activity.progressLayout.setVisibility(View.GONE);
                    return;

                case 8000:
                    activity.progressLayout.setVisibility(View.GONE);
                    // obj must be a String. Any other type throws, and the catch swallows the
                    // exception after the layout is already hidden, so no dialog appears.
                    activity.showShareDialog((String)message.obj);
                    return;

                case 9000:
                    activity.progressLayout.setVisibility(View.GONE);
                    activity.showToast("\u521B\u5EFA\u5206\u4EAB\u94FE\u63A5\u5931\u8D25...");
                    break;
                }
            }
            catch(Exception exception) { return; }
        }
    }
}
