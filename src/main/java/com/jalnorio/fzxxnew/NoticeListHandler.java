/*
 * Handles the notice list's load results on the handler's thread. On success it stores the
 * listing, ends the pull-to-refresh and redraws. On a network failure it shows a toast and
 * switches the list to locally saved notices.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnorio.account.DirectoryListing;
import com.jalnorio.forum.MessageListFragment;
import com.jalnorio.fzxxnew.adapter.MessageListAdapter;
import com.jalnorio.fzxxnew.course.LoadingDialog;

import java.lang.ref.WeakReference;

class NoticeListHandler extends Handler {

    /**
     * Weak so that queued results don't keep a finished activity alive.
     */
    private final WeakReference activityRef;

    NoticeListHandler(final NoticeListActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message message) {
        final NoticeListActivity activity = (NoticeListActivity) activityRef.get();
        if (activity != null) {
            super.handleMessage(message);
            // Exceptions from these UI updates are caught and dropped, leaving the screen as it
            // is.
            try {
                switch (message.what) {
                    case 0:
                        LoadingDialog.dismissDialog();
                        // The listing arrives in obj and becomes the source that
                        // NoticeItemClickListener reads from.
                        activity.noticeData = (DirectoryListing) message.obj;
                        activity.refreshView.onRefreshComplete();
                        activity.showNotices();
                        // The same listing is also sent as what 13 to MessageListFragment's static
                        // handler, so that fragment gets it too.
                        Message msg = Message.obtain();
                        msg.what = 13;
                        msg.obj = activity.noticeData;
                        MessageListFragment.handler.sendMessage(msg);
                        break;
                    case 4:
                        LoadingDialog.dismissDialog();
                        activity.refreshView.onRefreshComplete();
                        Toast.makeText(activity, "当前网络不给力哦",
                                Toast.LENGTH_SHORT).show();
                        // fall back to locally stored notices
                        if (activity.messageStore != null) {
                            // Swaps in an adapter over the stored messages; nothing changes when
                            // no store exists.
                            activity.noticeList = activity.messageStore.listMessages("0");
                            activity.adapter = new MessageListAdapter(
                                    activity, activity.noticeList,
                                    "通知公告");
                            activity.listView
                                    .setAdapter(activity.adapter);
                        }
                        break;
                }
            } catch (Exception e) {

            }
        }
    }
}
