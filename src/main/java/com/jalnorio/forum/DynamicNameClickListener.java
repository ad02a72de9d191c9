/*
 * Opens the author's profile when a dynamic's name is tapped. It builds the same userId, userName
 * and pic bundle as the avatar listener and starts HomePageActivity through the adapter's
 * fragment.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.view.View;

import com.jalnorio.fzxxnew.HomePageActivity;
import com.jalnorio.fzxxnew.domain.Dynamic;

class DynamicNameClickListener implements View.OnClickListener
{
	private DynamicAdapter adapter;
	private Dynamic dynamic;

	DynamicNameClickListener(DynamicAdapter adapter, Dynamic dynamic) {
		this.adapter = adapter;
		this.dynamic = dynamic;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", dynamic.userId);
		bundle.putString("userName", dynamic.nick);
		bundle.putString("pic", dynamic.userPic);
		adapter.fragment.startActivityWithBundle(HomePageActivity.class,bundle);
	}
}
