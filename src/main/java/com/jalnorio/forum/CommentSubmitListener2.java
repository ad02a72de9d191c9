/*
 * Submit button of the score form: hides the keyboard, trims the comment and passes it with the
 * rating cut to an int to submitComment.
 */
package com.jalnorio.forum;

import android.view.View;

class CommentSubmitListener2 implements View.OnClickListener {

    final ScoreFragment owner;

    CommentSubmitListener2(ScoreFragment owner){
        this.owner = owner;

    }
    public void onClick(View v) {
        owner.hideKeyboard();
        String comment = owner.commentEdit.getText().toString().trim();
        owner.submitComment(comment, (int)owner.ratingBar.getRating());
    }
}
