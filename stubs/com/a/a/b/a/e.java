// Stand-in for Universal Image Loader's ImageScaleType under its obfuscated name: each constant
// hands on the real one of the same name (com.nostra13.universalimageloader 1.9.5).
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum e {
	EXACTLY, IN_SAMPLE_POWER_OF_2;

	public ImageScaleType real() {
		return ImageScaleType.valueOf(name());
	}
}
