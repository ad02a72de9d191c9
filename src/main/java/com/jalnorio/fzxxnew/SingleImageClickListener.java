/*
 * Opens ImagePagerActivity at the first image of a Dynamic. The thumbnails passed as scaleImages
 * match those the row displays: the scaled ones for a single image and the square ones otherwise.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;

import com.jalnorio.fzxxnew.domain.Dynamic;

class SingleImageClickListener implements View.OnClickListener {
	final FriendDynamicAdapter adapter;
	final Dynamic dynamic;

	SingleImageClickListener(FriendDynamicAdapter adapter, Dynamic dynamic) {
		this.adapter = adapter;
		this.dynamic = dynamic;
	}

	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, ImagePagerActivity.class);
		String[] images = dynamic.originalUrls;
		String[] scaleImages = null;
		intent.putExtra("images", images);
		// If the Dynamic has no images list, the scaleImages extra is omitted.
		if (dynamic.images != null) {
			if (dynamic.images.size() == 1) {
				scaleImages = dynamic.smallScaleUrls;
			} else {
				scaleImages = dynamic.smallSquareUrls;
			}
			intent.putExtra("scaleImages", scaleImages);
		}
		intent.putExtra("image_index", 0);
		adapter.activity.startActivity(intent);
	}
}
