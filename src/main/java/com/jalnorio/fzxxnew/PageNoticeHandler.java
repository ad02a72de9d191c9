/*
 * Delivers list-load results to the notice page: 8 shows the message object as a toast, and 9
 * displays items using arg1.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class PageNoticeHandler extends Handler {

    private final WeakReference noticeRef;

    PageNoticeHandler(final PageNotice notice) {
        noticeRef = new WeakReference(notice);
    }

    @Override
    public void handleMessage(Message message) {
        final PageNotice notice = (PageNotice) noticeRef.get();
        if (notice != null) {
            super.handleMessage(message);
            // Every message ends the pull-to-refresh and hides the top spinner, which also lets
            // PageNoticeItemClickListener accept taps again.
            notice.listView.onRefreshComplete();
            notice.topProgress.setVisibility(View.GONE);
            switch (message.what) {
                case 8:
                    Toast.makeText(notice, message.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 9:
                    notice.showItems(message.arg1);
                    break;
            }
        }
    }
}
