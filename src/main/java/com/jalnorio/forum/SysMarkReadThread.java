package com.jalnorio.forum;

/**
 * Marks one system message read on its own thread. The context is read when the thread runs.
 */
class SysMarkReadThread extends Thread {
    final MessageListFragment fragment;
    final String msgId;

    SysMarkReadThread(MessageListFragment messagelistfragment, String s) {
        super();
        fragment = messagelistfragment;
        msgId = s;
    }

    @Override
    public void run() {
        fragment.markAsRead(msgId, fragment.getActivity());
    }
}
