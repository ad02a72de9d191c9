/*
 * Main-thread dispatcher for SysMsgFragment. It holds the fragment through a weak reference, so a
 * pending message does not keep a destroyed fragment alive, and messages that arrive after the
 * fragment is collected are dropped. Message 5 shows progress and starts a detail load, 7
 * refreshes the list, and 11 hides progress, sends 7 to MainFragmentActivity.handler, and copies
 * the loaded content and date into each list entry whose id matches, saving the detail when a
 * store exists.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.domain.MessageDetail;

import java.lang.ref.WeakReference;

class SysMsgHandler extends Handler {

    private WeakReference fragmentRef;

    SysMsgHandler(SysMsgFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        SysMsgFragment fragment = (SysMsgFragment) fragmentRef.get();
        if (fragment != null) {
            super.handleMessage(msg);
            // Any exception, such as a null progressBar or a null messages list, is printed and
            // swallowed, so later messages are still handled.
            try {
                switch (msg.what) {
                    case 5:
                        MessageInfo message = (MessageInfo) msg.obj;
                        fragment.progressBar.setVisibility(View.VISIBLE);
                        fragment.loadDetail(message);
                        break;
                    case 7:
                        fragment.refreshList();
                        break;
                    case 11:
                        fragment.progressBar.setVisibility(View.GONE);
                        MainFragmentActivity.handler
                                .sendEmptyMessage(7);
                        MessageDetail detail = (MessageDetail) msg.obj;
                        String msgId = detail.getMsgId();
                        // The loop does not stop at the first match, so duplicate ids are all
                        // updated and each match triggers a redraw.
                        for (MessageInfo message1 : fragment.messages) {
                            if (message1.id.equals(msgId)) {
                                message1.content = detail.getMsgContent();
                                message1.date = detail.getMsgDate();
                                if (fragment.messageStore != null) {
                                    fragment.messageStore.updateMessage(detail, true);
                                }
                                fragment.adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
