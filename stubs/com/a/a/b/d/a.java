// Stand-in for Universal Image Loader's BaseImageDownloader under its obfuscated name:
// the real class (com.nostra13.universalimageloader 1.9.5) does the work.
package com.a.a.b.d;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class a extends BaseImageDownloader {

	public a(Context context) {
		super(context);
	}
}
