/*
 * Background thread that calls the fragment's markAsRead for one message id, taking the activity
 * as context when run.
 */
package com.jalnorio.forum;

class LessonMarkReadThread extends Thread {
    final MessageListFragment fragment;
    final String msgId;

    LessonMarkReadThread(MessageListFragment messageListFragment, String messageId) {
        super();
        fragment = messageListFragment;
        msgId = messageId;
    }

    @Override
    public void run() {
        fragment.markAsRead(msgId, fragment.getActivity());
    }
}
