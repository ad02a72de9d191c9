/*
 * Clickable span over a commenter's name. On click it packs comUserId, comUserName and comUserPic
 * under "userId", "userName" and "pic" and opens HomePageActivity through the adapter's activity,
 * the same keys AtFriendClickListener uses.
 */
package com.jalnorio.fzxxnew;

import android.os.Bundle;
import android.view.View;

import com.jalnorio.fzxxnew.course.LightLinkSpan;

class CommentUserClickListener extends LightLinkSpan {

    final CommentAdapter adapter;
    final com.jalnorio.fzxxnew.domain.Review review;

    CommentUserClickListener(CommentAdapter adapter, com.jalnorio.fzxxnew.domain.Review review){
        this.adapter = adapter;
        this.review = review;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", review.comUserId);
        bundle.putString("userName", review.comUserName);
        bundle.putString("pic", review.comUserPic);
        adapter.activity.openActivity(HomePageActivity.class, bundle);
    }
}
