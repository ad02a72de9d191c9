/*
 * Opens HomePageActivity for the clicked friend, passing its id, name and picture in a Bundle
 * stored under the "data" extra, step for step as FriendHomeClickListener does.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalnorio.fzxxnew.HomePageActivity;
import com.jalnorio.fzxxnew.domain.Friend;

class FriendHomeAltClickListener implements View.OnClickListener {
	final FriendAdapter adapter;
	final Friend friend;

	FriendHomeAltClickListener(FriendAdapter friendAdapter, Friend friend) {
		adapter = friendAdapter;
		this.friend = friend;
	}

	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, HomePageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("userId", friend.id);
		bundle.putString("userName", friend.userName);
		bundle.putString("pic", friend.userPic);
		// The receiver has to read the Bundle under "data" rather than read top-level extras.
		intent.putExtra("data", bundle);
		adapter.context.startActivity(intent);
	}
}
