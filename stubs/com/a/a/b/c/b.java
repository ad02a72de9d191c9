// Stand-in for Universal Image Loader's FadeInBitmapDisplayer under its obfuscated name:
// the real class (com.nostra13.universalimageloader 1.9.5) does the work.
package com.a.a.b.c;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b extends FadeInBitmapDisplayer {

	public b(int durationMillis) {
		super(durationMillis);
	}
}
