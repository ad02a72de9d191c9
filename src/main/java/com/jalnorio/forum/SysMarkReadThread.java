/*
 * Background thread that calls the fragment's markAsRead for one message id, fetching the activity
 * as context only when run.
 */
package com.jalnorio.forum;

class SysMarkReadThread extends Thread {
    final MessageListFragment fragment;
    final String msgId;

    SysMarkReadThread(MessageListFragment listFragment, String messageId) {
        super();
        fragment = listFragment;
        msgId = messageId;
    }

    @Override
    public void run() {
        fragment.markAsRead(msgId, fragment.getActivity());
    }
}
