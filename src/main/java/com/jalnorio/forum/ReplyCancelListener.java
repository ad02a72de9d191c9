/*
 * Cancel button of the reply dialog: hides the keyboard before dismissing, and typed text stays
 * until the next showReplyDialog clears it.
 */
package com.jalnorio.forum;

import android.view.View;

class ReplyCancelListener implements View.OnClickListener {
    final ScoreFragment owner;
    ReplyCancelListener(ScoreFragment owner){
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.hideKeyboard();
        owner.replyDialog.dismiss();
    }
}
