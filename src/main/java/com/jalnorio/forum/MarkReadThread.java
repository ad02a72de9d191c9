/*
 * Background thread that calls the fragment's markAsRead for one message id, using the context
 * supplied at construction rather than the fragment's activity.
 */
package com.jalnorio.forum;

import android.content.Context;

class MarkReadThread extends Thread {
    final MessageListFragment fragment;
    final Context context;
    final String msgId;

    MarkReadThread(MessageListFragment listFragment, String messageId, Context ctx) {
        super();
        fragment = listFragment;
        msgId = messageId;
        context = ctx;
    }

    @Override
    public void run() {
        fragment.markAsRead(msgId, context);
    }
}
