/*
 * Opens HomePageActivity for the clicked friend, sending its id, user name and picture as userId,
 * userName and pic inside a Bundle.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalnorio.fzxxnew.HomePageActivity;
import com.jalnorio.fzxxnew.domain.Friend;

class FriendHomeClickListener implements View.OnClickListener {
	final FriendAdapter adapter;
	final Friend contact;

	FriendHomeClickListener(FriendAdapter friendAdapter, Friend contact) {
		adapter = friendAdapter;
		this.contact = contact;
	}

	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, HomePageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("userId", contact.id);
		bundle.putString("userName", contact.userName);
		bundle.putString("pic", contact.userPic);
		// Because the Bundle is nested under "data", the target reads it with
		// getBundleExtra("data") and not from plain extras.
		intent.putExtra("data", bundle);
		adapter.context.startActivity(intent);
	}
}
