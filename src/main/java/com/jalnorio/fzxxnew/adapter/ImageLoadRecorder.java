package com.jalnorio.fzxxnew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Load callback that adds each URL whose bitmap arrived to a static list shared by all instances.
 */
class ImageLoadRecorder extends SimpleImageLoadingListener {
	static final List loadedUrls = Collections.synchronizedList(new LinkedList());

	@Override
	public void onLoadingComplete(String url, View view, Bitmap bitmap) {
		if (bitmap != null) {
			ImageView imageView = (ImageView) view;
			// A URL already in the list is not added again.
			boolean flag = loadedUrls.contains(url) ? false : true;
			if (flag) {
				loadedUrls.add(url);
			}
		}
	}
}
