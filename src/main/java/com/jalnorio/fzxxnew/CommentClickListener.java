/*
 * Handles a tap on a comment row. A comment with isCanDel "1", or one written by the current user,
 * opens the delete menu with type "1". Otherwise isCanDel "0" opens a reply dialog aimed at the
 * commenter, and any other value does nothing.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

class CommentClickListener implements View.OnClickListener {

    final CommentAdapter adapter;
    final com.jalnorio.fzxxnew.domain.Review review;

    CommentClickListener(CommentAdapter adapter, com.jalnorio.fzxxnew.domain.Review review){
        this.adapter=adapter;
        this.review=review;
    }

    @Override
    public void onClick(View view) {
        if(("1".equals(review.isCanDel) || AppSession.currentUser.userId.equals(review.comUserId))){
            adapter.activity.showDeleteMenu(review.comUserId, review.comId, "1");
        }else if("0".equals(review.isCanDel)){
            adapter.activity.showCommentDialog(adapter.userId, review.comUserId, review.comUserName, true);
        }
    }
}
