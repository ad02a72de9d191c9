/*
 * ImageLoader listener that adds each URL whose load produced a bitmap to a static synchronized
 * list. The list is shared by every instance, and URLs already present are skipped.
 */
package com.jalnorio.fzxxnew.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class ImageLoadRecorder extends SimpleImageLoadingListener {
	static final List loadedUrls = Collections.synchronizedList(new LinkedList());

	@Override
	public void onLoadingComplete(String url, View view, Bitmap bitmap) {
		if (bitmap != null) {
			if (!loadedUrls.contains(url)) {
				loadedUrls.add(url);
			}
		}
	}
}
