/*
 * Off the UI thread, posts the feedback text with the contact appended, together with the account
 * name, the first entry's id and the login token. It then sends the reply to the handler as
 * message 1.
 */
package com.jalnorio.fzxxnew;

import android.os.Message;

class FeedSubmitThread extends Thread {

    Message message = Message.obtain();

    final String contact;

    final String content;

    final FeedActivity activity;

    FeedSubmitThread(final FeedActivity activity, final String content,
                     final String contact) {
        this.activity = activity;
        this.content = content;
        this.contact = contact;
    }

    @Override
    public void run() {
        // With no current user nothing is posted, so the handler never receives message 1 and its
        // progress bar is not hidden.
        if (AppSession.currentUser != null) {
            String result = activity.postFeedback(content + ",联系方式:" + contact,
                    AppSession.accountName, AppSession.currentUser.entries[0].id, AppSession.currentUser.loginToken, activity);
            message.what = 1;
            message.obj = result;
            activity.handler.sendMessage(message);
        }
    }
}
