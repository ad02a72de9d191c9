// Stand-in for Universal Image Loader's DisplayImageOptions.Builder under its obfuscated name
// (f, here f_2 beside the package f): every call goes to the real builder
// (com.nostra13.universalimageloader 1.9.5); a() is build().
package com.a.a.b;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class f_2 {

	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	/** showImageOnLoading */
	public f_2 a(int imageRes) {
		builder.showImageOnLoading(imageRes);
		return this;
	}

	/** showImageForEmptyUri */
	public f_2 b(int imageRes) {
		builder.showImageForEmptyUri(imageRes);
		return this;
	}

	/** showImageOnFail */
	public f_2 c(int imageRes) {
		builder.showImageOnFail(imageRes);
		return this;
	}

	/** delayBeforeLoading */
	public f_2 d(int delayInMillis) {
		builder.delayBeforeLoading(delayInMillis);
		return this;
	}

	/** resetViewBeforeLoading */
	public f_2 a(boolean reset) {
		builder.resetViewBeforeLoading(reset);
		return this;
	}

	/** cacheInMemory */
	public f_2 b(boolean cache) {
		builder.cacheInMemory(cache);
		return this;
	}

	/** cacheOnDisc */
	public f_2 c(boolean cache) {
		builder.cacheOnDisc(cache);
		return this;
	}

	/** cacheOnDisk */
	public f_2 d(boolean cache) {
		builder.cacheOnDisk(cache);
		return this;
	}

	/** considerExifParams */
	public f_2 e(boolean consider) {
		builder.considerExifParams(consider);
		return this;
	}

	/** imageScaleType */
	public f_2 a(com.a.a.b.a.e scaleType) {
		builder.imageScaleType(scaleType.real());
		return this;
	}

	/** bitmapConfig */
	public f_2 a(Bitmap.Config config) {
		builder.bitmapConfig(config);
		return this;
	}

	/** displayer */
	public f_2 a(BitmapDisplayer displayer) {
		builder.displayer(displayer);
		return this;
	}

	/** handler */
	public f_2 a(Handler handler) {
		builder.handler(handler);
		return this;
	}

	/** build */
	public d_2 a() {
		return new d_2(builder.build());
	}
}
