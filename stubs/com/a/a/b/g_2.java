// Stand-in for Universal Image Loader's ImageLoader under its obfuscated name (g, here g_2):
// every call goes to the real ImageLoader singleton (com.nostra13.universalimageloader 1.9.5);
// a() is getInstance(), a(h) init, a(uri, view, ..) displayImage.
package com.a.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class g_2 {

	private static final g_2 INSTANCE = new g_2();

	public static g_2 a() {
		return INSTANCE;
	}

	public void a(h configuration) {
		ImageLoader.getInstance().init(configuration.configuration);
	}

	public void a(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	public void a(String uri, ImageView imageView, d_2 options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options.options);
	}

	public void a(String uri, ImageView imageView, d_2 options, final com.a.a.b.f.a listener) {
		ImageLoader.getInstance().displayImage(uri, imageView, options.options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						listener.a(imageUri, view, loadedImage);
					}
				});
	}
}
