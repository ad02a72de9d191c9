/*
 * Opens ImagePagerActivity at the third image of a Dynamic. It passes the original URLs as images
 * and the square thumbnails as scaleImages, and index 2 matches the third cell in the list row.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;

import com.jalnorio.fzxxnew.domain.Dynamic;

class ThirdImageClickListener2 implements View.OnClickListener {
	final FriendDynamicAdapter adapter;
	final Dynamic dynamic;

	ThirdImageClickListener2(FriendDynamicAdapter adapter, Dynamic dynamic) {
		this.adapter = adapter;
		this.dynamic = dynamic;
	}

	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, ImagePagerActivity.class);
		String[] images = dynamic.originalUrls;
		String[] scaleImages = null;
		intent.putExtra("images", images);
		scaleImages = dynamic.smallSquareUrls;
		intent.putExtra("scaleImages", scaleImages);
		intent.putExtra("image_index", 2);
		adapter.activity.startActivity(intent);
	}
}
