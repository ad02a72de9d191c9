// Stand-in for Universal Image Loader's SimpleImageLoadingListener under its obfuscated name:
// a listener that does nothing until a subclass overrides a(..) (onLoadingComplete).
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public class c implements a {

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
	}
}
