// Stand-in for android-smart-image-view's SmartImageView: an ImageView whose setImageUrl loads
// the image over HTTP off the main thread, shows the loading resource meanwhile and the fallback
// resource on failure, and tells the OnCompleteListener. Loaded images are kept in a small
// memory cache by URL.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView implements SmartImageTask.Receiver {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(4);
	/**
	 * Keeps at most 8 MB of decoded pixels in memory only, dropping the least recently used first;
	 * the real library's cache also keeps images on disk.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private SmartImageTask currentTask;
	private Integer fallbackResource;
	private SmartImageTask.OnCompleteListener completeListener;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null, null, null);
	}

	public void setImageUrl(String url, SmartImageTask.OnCompleteListener listener) {
		setImageUrl(url, null, null, listener);
	}

	public void setImageUrl(String url, Integer fallbackResource) {
		setImageUrl(url, fallbackResource, null, null);
	}

	public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource) {
		setImageUrl(url, fallbackResource, loadingResource, null);
	}

	/**
	 * Private in this stub, while the real SmartImageView offers this four-argument overload
	 * publicly.
	 */
	private void setImageUrl(String url, Integer fallbackResource, Integer loadingResource,
			SmartImageTask.OnCompleteListener listener) {
		if (currentTask != null) {
			currentTask.cancelled = true;
			currentTask = null;
		}
		this.fallbackResource = fallbackResource;
		this.completeListener = listener;
		Bitmap cached = url == null ? null : CACHE.get(url);
		if (cached != null) {
			onLoaded(null, cached);
			return;
		}
		if (url == null || url.length() == 0) {
			onLoaded(null, null);
			return;
		}
		if (loadingResource != null) {
			setImageResource(loadingResource);
		}
		currentTask = new SmartImageTask(url, this);
		POOL.execute(currentTask);
	}

	@Override
	public void onLoaded(SmartImageTask task, Bitmap bitmap) {
		if (task != null) {
			currentTask = null;
		}
		if (bitmap != null) {
			if (task != null) {
				CACHE.put(task.url, bitmap);
			}
			setImageBitmap(bitmap);
		} else if (fallbackResource != null) {
			setImageResource(fallbackResource);
		}
		if (completeListener != null) {
			if (bitmap != null) {
				completeListener.onComplete();
			} else {
				completeListener.onFail();
			}
		}
	}
}
