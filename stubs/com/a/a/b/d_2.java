// Stand-in for Universal Image Loader's DisplayImageOptions under its obfuscated name (d, here
// d_2 beside the package d): holds the real options (com.nostra13.universalimageloader 1.9.5);
// t() is createSimple().
package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class d_2 {

	final DisplayImageOptions options;

	d_2(DisplayImageOptions options) {
		this.options = options;
	}

	public static d_2 t() {
		return new d_2(DisplayImageOptions.createSimple());
	}
}
