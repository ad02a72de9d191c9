/*
 * Opens a user's home page when a fan row's avatar is tapped. It puts the friend's id, name and
 * picture into a bundle and hands it to HomePageActivity through the adapter's activity.
 */
package com.jalnorio.fzxxnew;

import android.os.Bundle;
import android.view.View;

import com.jalnorio.fzxxnew.domain.Friend;

class AvatarClickListener implements View.OnClickListener {

    final FansAdapter adapter;

    final Friend friend;

    AvatarClickListener(FansAdapter adapter, Friend friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle=new Bundle();
        bundle.putString("userId", friend.id);
        bundle.putString("userName", friend.userName);
        bundle.putString("pic",friend.userPic);
        adapter.activity.launchActivity(HomePageActivity.class,bundle);
    }
}
