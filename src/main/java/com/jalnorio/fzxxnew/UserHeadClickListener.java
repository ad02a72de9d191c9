/*
 * Clickable DarkLinkSpan that opens HomePageActivity for one fixed user. The id, name and picture
 * given at construction go into a Bundle under "userId", "userName" and "pic", the same keys the
 * comment name spans use.
 */
package com.jalnorio.fzxxnew;

import android.os.Bundle;
import android.view.View;

import com.jalnorio.fzxxnew.course.DarkLinkSpan;

class UserHeadClickListener extends DarkLinkSpan {

    final DynamicDetailActivity activity;
    final String userId;
    final String userName;
    final String pic;

    UserHeadClickListener(DynamicDetailActivity activity, String userId, String userName, String pic){
        this.activity=activity;
        this.userId=userId;
        this.userName=userName;
        this.pic=pic;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userName", userName);
        bundle.putString("pic", pic);
        activity.openActivity(HomePageActivity.class, bundle);
    }
}
