/*
 * Click listener that opens the comment dialog for a top-level comment on the dynamic, passing its
 * id, owner id and nick with isReply false.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {

    final DynamicDetailActivity activity;

    ReplyClickListener(DynamicDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.showCommentDialog(activity.dynamic.id, activity.dynamic.userId, activity.dynamic.nick, false);
    }
}
