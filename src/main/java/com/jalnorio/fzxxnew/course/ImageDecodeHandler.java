/*
 * Decodes images on a worker looper for an ImageLoader and posts each result, possibly null, to
 * the loader's result handler as what 2. A url without an "http" prefix is read as a local file,
 * and any other url is looked up in the disk cache. A bitmap still not found is fetched with
 * fetchBytes, decoded and written to both caches. Message what 3 quits the worker looper.
 */
package com.jalnorio.fzxxnew.course;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ImageDecodeHandler extends Handler {
	final ImageLoader loader;

	public ImageDecodeHandler(ImageLoader loader, Looper l) {
		super(l);
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		if( msg != null ) {
			switch( msg.what ) {
			case 1: //get one image
				Bitmap bitmap = null;
				if( msg.obj != null && msg.obj instanceof ImageTask ) {
					ImageTask task = (ImageTask)msg.obj;
					String url = task.url;
					if( url != null ) {
						if( !url.startsWith("http") ) { //local file
							BitmapFactory.Options option = new BitmapFactory.Options();
							option.inSampleSize = 1;
							option.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(url, option);
							// Sample size grows with the bitmap's size at 4 bytes per pixel over
							// 2,000,000: a 2000x1500 file gives 12,000,000 / 2,000,000 = 6, while
							// 800x600 gives 0 and is raised to 1 below.
							option.inSampleSize = option.outHeight * option.outWidth * 4 / (1000000 * 2);
							if( option.inSampleSize < 1 ) {
								option.inSampleSize = 1;
							}
							option.inJustDecodeBounds = false;
							bitmap = BitmapFactory.decodeFile(url, option);
							if( task.width != 0 && task.height != 0 ) {
								bitmap = ThumbnailUtils.extractThumbnail(bitmap, task.width, task.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
								// Setting fresh makes the display handler pass true to display for
								// the next bitmap it shows, after which it clears the flag again.
								loader.fresh = true;
							}
						}
						else {
							// Sized tasks use a key that appends width then height to the url, so
							// url "u" at 100x80 becomes "u10080"; the same key form is used for
							// the disk and memory caches below.
							bitmap = loader.diskCache.get((task.width != 0 && task.height != 0) ? url+task.width+task.height : url);
						}
						// An existing memory entry under the key is kept as it is; only a missing
						// key is filled.
						if( bitmap != null ) { // refresh memCache only
							if( task.width != 0 && task.height != 0 ) {
								Bitmap memBitmap = loader.memCache.get(url+task.width+task.height);
								if( memBitmap == null ) {
									loader.memCache.put(url+task.width+task.height, bitmap);
								}
							}
							else {
								Bitmap memBitmap = loader.memCache.get(url);
								if( memBitmap == null ) {
									loader.memCache.put(url, bitmap);
								}
							}
						}
						else { // download
							// Also reached when a local file fails to decode, in which case its
							// path is passed to fetchBytes.
							try {
								byte[] data = loader.fetchBytes(url);
								if( data != null ) {
									BitmapFactory.Options option = new BitmapFactory.Options();
									option.inSampleSize = 1;
									option.inJustDecodeBounds = true;
									BitmapFactory.decodeByteArray(data, 0, data.length, option);
									// More than 1,200,000 bytes at 4 per pixel, that is above
									// 300,000 pixels, halves each dimension: 640x480 gives
									// 1,228,800 and sample size 2.
									if( option.outHeight * option.outWidth * 4 > 1200000 ) {
										option.inSampleSize = 2;
									}
									option.inJustDecodeBounds = false;
									bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
									if( task.width != 0 && task.height != 0 ) {
										bitmap = ThumbnailUtils.extractThumbnail(bitmap, task.width, task.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
									}
									if( bitmap != null && url != null ) {
										if( task.width != 0 && task.height != 0 ) {
											loader.diskCache.put(url+task.width+task.height, bitmap);
											loader.memCache.put(url+task.width+task.height, bitmap);
										}
										else {
											loader.diskCache.put(url, bitmap);
											loader.memCache.put(url, bitmap);
										}
										loader.fresh = true;
									}
								}
							} catch (OutOfMemoryError e) {
							
							}
						}
					}
					else {
						// no url: nothing is reported back
						break;
					}
				}
				// Also sent when msg.obj is not an ImageTask, with a null bitmap; the display
				// handler removes one queued task for each result it receives.
				if( loader.resultHandler != null ) {
					Message resultM = loader.resultHandler.obtainMessage(2, bitmap);
					loader.resultHandler.sendMessage(resultM);
				}
				break;
			case 3:
				// handleMessage runs on the thread of the looper given to the constructor, so this
				// quits that worker looper.
				Looper.myLooper().quit();
				break;
			}
		}
	}
}
