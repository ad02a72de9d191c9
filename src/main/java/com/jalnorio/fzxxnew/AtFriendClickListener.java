/*
 * Clickable span for the replied-to user in a comment row. On click it puts the review's atFriend
 * id, name and picture under "userId", "userName" and "pic" and opens HomePageActivity through the
 * adapter's activity. CommentAdapter attaches it only when atFriend is non-null.
 */
package com.jalnorio.fzxxnew;

import android.os.Bundle;
import android.view.View;

import com.jalnorio.fzxxnew.course.LightLinkSpan;
import com.jalnorio.fzxxnew.domain.Review;

class AtFriendClickListener extends LightLinkSpan {

    final CommentAdapter adapter;
    final com.jalnorio.fzxxnew.domain.Review review;

    AtFriendClickListener(CommentAdapter adapter, Review review){
        this.adapter = adapter;
        this.review = review;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", review.atFriend.id);
        bundle.putString("userName", review.atFriend.userName);
        bundle.putString("pic", review.atFriend.userPic);
        adapter.activity.openActivity(HomePageActivity.class, bundle);
    }
}
