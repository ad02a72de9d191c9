/*
 * Opens the profile screen for the author of a dynamic when its avatar is tapped. The author's id,
 * nickname and picture go into a bundle, and the adapter's fragment starts HomePageActivity with
 * it.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.view.View;

import com.jalnorio.fzxxnew.HomePageActivity;
import com.jalnorio.fzxxnew.domain.Dynamic;

// 点击头像的处理
class DynamicAvatarClickListener implements View.OnClickListener
{
	private DynamicAdapter adapter;
	private Dynamic dynamic;

	DynamicAvatarClickListener(DynamicAdapter adapter, Dynamic dynamic) {
		this.adapter = adapter;
		this.dynamic = dynamic;
	}

	@Override
	public void onClick(View v) {
		// The name listener and the span listeners in this package fill the same three keys,
		// userId, userName and pic.
		Bundle bundle = new Bundle();
		bundle.putString("userId", dynamic.userId);
		bundle.putString("userName", dynamic.nick);
		bundle.putString("pic", dynamic.userPic);
		adapter.fragment.startActivityWithBundle(HomePageActivity.class,bundle);
	}
}
