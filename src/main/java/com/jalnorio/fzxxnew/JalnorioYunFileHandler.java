package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;

import com.jalnorio.fzxxnew.course.FileUtils;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so queued messages don't keep a finished activity alive. Messages that
 * arrive after it is collected are dropped.
 */
class JalnorioYunFileHandler extends Handler
{
    private final WeakReference activityRef;

    JalnorioYunFileHandler(JalnorioYunFileActiviy whatyyunfileactiviy)
    {
        activityRef = new WeakReference(whatyyunfileactiviy);
    }

    public void handleMessage(Message message)
    {
        JalnorioYunFileActiviy whatyyunfileactiviy = (JalnorioYunFileActiviy)activityRef.get();
        if(whatyyunfileactiviy != null)
        {
            super.handleMessage(message);
            FileUtils fileutils;
            String s1;
            try
            {
                // Codes not listed here are ignored. Any exception while updating views is
                // swallowed, so a failing case just stops partway.
                switch(message.what)
                {
                default:
                    return;

                case 1000:
                    whatyyunfileactiviy.showToast("\u5DF2\u7ECF\u4E0B\u8F7D\u5230\u672C\u5730");
                    whatyyunfileactiviy.openButton.setText("\u6253\u5F00\u6587\u4EF6");
                    // 0 and 8 are View.VISIBLE and View.GONE. This case also clears the
                    // downloading flag so another action can start.
                    whatyyunfileactiviy.hintView.setVisibility(0);
                    whatyyunfileactiviy.downloading = false;
                    whatyyunfileactiviy.progressBar.setVisibility(8);
                    return;

                case 2000:
                    // arg1 goes straight to the progress bar as the current progress value.
                    whatyyunfileactiviy.progressBar.setProgress(message.arg1);
                    return;

                case 3000:
                    whatyyunfileactiviy.showToast("\u7F51\u7EDC\u8FDE\u63A5\u8D85\u65F6");
                    return;

                case 4000:
                    // The activity is finished first, and then the busy flag and loading view
                    // are reset.
                    whatyyunfileactiviy.finish();
                    whatyyunfileactiviy.busy = false;
                    whatyyunfileactiviy.progressLayout.setVisibility(8);
                    return;

                case 5000:
                    whatyyunfileactiviy.showToast("\u91CD\u547D\u540D\u5931\u8D25\u4E86...");
                    whatyyunfileactiviy.progressLayout.setVisibility(8);
                    return;

                case 6000:
                    // obj must be the new file name String that the rename task sends.
                    whatyyunfileactiviy.nameView.setText((String)message.obj);
                    fileutils = whatyyunfileactiviy.fileUtils;
                    FileUtils.setFileIcon(whatyyunfileactiviy.iconView, whatyyunfileactiviy.item.path);
                    // Size is shown with the current time in seconds, not a time taken from the
                    // file.
                    s1 = whatyyunfileactiviy.fileUtils.formatSizeAndTime(whatyyunfileactiviy.item.size, System.currentTimeMillis() / 1000L);
                    whatyyunfileactiviy.infoView.setText(s1);
                    whatyyunfileactiviy.showToast("\u91CD\u547D\u540D\u6210\u529F");
                    whatyyunfileactiviy.progressLayout.setVisibility(8);
                    return;

                case 7000:
                    whatyyunfileactiviy.finish();
                    whatyyunfileactiviy.downloading = false;
                    whatyyunfileactiviy.progressLayout.setVisibility(8);
                    return;

                case 8000:
                    whatyyunfileactiviy.progressLayout.setVisibility(8);
                    // obj carries the share link String, passed on unchanged.
                    whatyyunfileactiviy.showShareDialog((String)message.obj);
                    return;

                case 9000:
                    whatyyunfileactiviy.progressLayout.setVisibility(8);
                    whatyyunfileactiviy.showToast("\u521B\u5EFA\u5206\u4EAB\u94FE\u63A5\u5931\u8D25...");
                    break;
                }
            }
            catch(Exception exception) { return; }
        }
    }
}
