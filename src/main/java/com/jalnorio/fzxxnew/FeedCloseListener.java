/*
 * Dialog button callback that closes the feedback activity. FeedHandler attaches it to the prompt
 * it shows after a successful submission.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.view.PromptDialog;

class FeedCloseListener implements PromptDialog.OnBtClickListner {

    final FeedHandler handler;

    final FeedActivity activity;

    FeedCloseListener(final FeedHandler handler, final FeedActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
