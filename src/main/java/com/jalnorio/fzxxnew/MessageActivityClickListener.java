/*
 * Sends the back button through the activity's own exit path, so leaving by button or by key
 * behaves the same.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

/**
 * Back button of the message page; leaves the same way as the Back key.
 */
class MessageActivityClickListener implements View.OnClickListener {

    final MessageActivity activity;

    MessageActivityClickListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishWithRedirect();
    }
}
