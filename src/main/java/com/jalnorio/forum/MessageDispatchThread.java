/*
 * Runs fragment.loadMessageDetail for one message on its own thread. MessageListHandler starts it
 * for code 5, so the load stays off the handler's thread.
 */
package com.jalnorio.forum;

import com.jalnorio.account.MessageInfo;

class MessageDispatchThread extends Thread {
    final MessageListHandler handler;
    final MessageListFragment fragment;
    final MessageInfo message;

    MessageDispatchThread(MessageListHandler handler,
                          MessageListFragment fragment, MessageInfo message) {
        super();
        this.handler = handler;
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.loadMessageDetail(message);
    }

}
