// Stand-in for Universal Image Loader's ImageLoaderConfiguration under its obfuscated name:
// holds the real configuration (com.nostra13.universalimageloader 1.9.5) built by j.
package com.a.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class h {

	final ImageLoaderConfiguration configuration;

	h(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}
}
