package com.jalnorio.forum;

import android.content.Context;

/**
 * Marks one message read using a context captured at construction, unlike the threads that read it
 * from the fragment.
 */
class MarkReadThread extends Thread {
    final MessageListFragment fragment;
    final Context context;
    final String msgId;

    MarkReadThread(MessageListFragment messagelistfragment, String s, Context context1) {
        super();
        fragment = messagelistfragment;
        msgId = s;
        context = context1;
    }

    @Override
    public void run() {
        fragment.markAsRead(msgId, context);
    }
}
