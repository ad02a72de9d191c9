// Stand-in for Universal Image Loader's ImageLoadingListener under its obfuscated name, with the
// one callback the code uses: a(..) is onLoadingComplete(imageUri, view, loadedImage).
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a {

	void a(String imageUri, View view, Bitmap loadedImage);
}
