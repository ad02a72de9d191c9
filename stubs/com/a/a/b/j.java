// Stand-in for Universal Image Loader's ImageLoaderConfiguration.Builder under its obfuscated
// name: every call goes to the real builder (com.nostra13.universalimageloader 1.9.5); c() is
// build().
package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class j {

	private final ImageLoaderConfiguration.Builder builder;

	public j(Context context) {
		builder = new ImageLoaderConfiguration.Builder(context);
	}

	/** threadPoolSize */
	public j a(int size) {
		builder.threadPoolSize(size);
		return this;
	}

	/** threadPriority */
	public j b(int priority) {
		builder.threadPriority(priority);
		return this;
	}

	/** memoryCacheSizePercentage (the code gives 60) */
	public j c(int percentage) {
		builder.memoryCacheSizePercentage(percentage);
		return this;
	}

	/** denyCacheImageMultipleSizesInMemory */
	public j a() {
		builder.denyCacheImageMultipleSizesInMemory();
		return this;
	}

	/** writeDebugLogs */
	public j b() {
		builder.writeDebugLogs();
		return this;
	}

	/** tasksProcessingOrder */
	public j a(com.a.a.b.a.h type) {
		builder.tasksProcessingOrder(type.real());
		return this;
	}

	/** discCacheFileNameGenerator */
	public j a(FileNameGenerator generator) {
		builder.discCacheFileNameGenerator(generator);
		return this;
	}

	/** diskCacheFileNameGenerator */
	public j b(FileNameGenerator generator) {
		builder.diskCacheFileNameGenerator(generator);
		return this;
	}

	/** imageDownloader */
	public j a(ImageDownloader downloader) {
		builder.imageDownloader(downloader);
		return this;
	}

	/** defaultDisplayImageOptions */
	public j a(d_2 options) {
		builder.defaultDisplayImageOptions(options.options);
		return this;
	}

	/** build */
	public h c() {
		return new h(builder.build());
	}
}
