/*
 * Disk cache of bitmaps under one directory, storing each key as a "cache_"-prefixed, URL-encoded
 * file name. An access-ordered LinkedHashMap maps keys to paths, so its first entry is always the
 * least recently used one. get and put both lock that map; get adopts files already on disk, and
 * put writes a JPEG and then trims. count and totalSize are checked against maxCount and maxSize.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageDiskCache {

	private static final FilenameFilter CACHE_FILTER = new CacheFileFilter();
	private int count = 0;
	private int totalSize = 0;
	private final int maxCount = 64;
	/**
	 * Overwritten by the value passed to open.
	 */
	private long maxSize = 5 * 1024 * 1024; // default 5M

	private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
	private int quality = 70;
	private final int bufferSize = 4096;

	private final File directory;
	/**
	 * Initial capacity 32 and load factor 0.75; true selects access order, so every get moves a
	 * key to the end.
	 */
	private final Map<String, String> entries = Collections
			.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));

	/**
	 * 获取图片的硬盘缓存路径，位于应用的缓存目录下
	 */
	public static File getCacheFile(Context context, String dirName) {
		String dirPath = context.getCacheDir().getPath();
		return new File(dirPath + File.separator + dirName);
	}

	/**
	 * 获取图片在硬盘缓存中的文件路径：目录/cache_ + 编码后的key
	 */
	public static String buildFilePath(File directory, String key) {
		// Stars are stripped before encoding, so keys that differ only by "*" share one file; if
		// UTF-8 encoding threw, the method would return null.
		String fileName = null;
		try {
			fileName = directory.getAbsolutePath() + File.separator + "cache_"
					+ URLEncoder.encode(key.replace("*", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return fileName;
	}

	public static ImageDiskCache open(Context context, File dir,
			long maxSizeOfCache) {
		// mkdir creates only the last directory level, so a missing parent makes the directory
		// check fail and open return null.
		if (!dir.exists()) { // 如果文件不存在就新建
			dir.mkdir();
		}
		if (dir.isDirectory() && dir.canWrite()) {
			return new ImageDiskCache(dir, maxSizeOfCache);
		}
		return null;
	}

	private ImageDiskCache(File dir, long maxSizeOfCache) {
		this.directory = dir;
		this.maxSize = maxSizeOfCache;
	}

	/**
	 * 如果在硬盘缓存中有相就取出；如果没有就取出null，
	 * 
	 * @param key
	 */
	public Bitmap get(String key) {
		synchronized (entries) {
			try {
				String path = entries.get(key);
				if (path != null) {
					return BitmapFactory.decodeFile(path);
				} else {
					path = buildFilePath(directory, key);
					// A file left from an earlier run is registered on first lookup, and its
					// length is added to totalSize.
					if (new File(path).exists() == false) {
						return null;
					}
					addEntry(key, path);
					return BitmapFactory.decodeFile(path);
				}
			} catch (OutOfMemoryError e) {
				return null;
			}
		}
	}

	/**
	 * 存储到硬盘缓存
	 * 
	 * @param key
	 * @param bitmap
	 * 
	 */
	public void put(String key, Bitmap bitmap) {
		synchronized (entries) {
			// 判断是否已经存在
			if (entries.get(key) == null) {
				try {
					// 硬盘缓存
					String path = buildFilePath(directory, key);
					if (writeBitmap(bitmap, path)) {
						addEntry(key, path);
						trimToSize();
					}
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}
			}
		}
	}

	/*
	 * 修剪磁盘缓存大小.
	 */
	private void trimToSize() {
		int i = 0;
		// Evicts at most four least recently used entries per call, so a cache far over its limits
		// may stay over until later puts.
		while (i++ < 4) {
			if (count > maxCount || totalSize > maxSize) {
				Iterator<Map.Entry<String, String>> iterator = entries.entrySet()
						.iterator();
				Map.Entry<String, String> toEvict = iterator.next();
				File file = new File(toEvict.getValue());
				long length = file.length();
				entries.remove(toEvict.getKey());
				file.delete();
				count = entries.size();
				totalSize -= length;
			}
		}
	}

	/*
	 * 增加一个条目到LinkedHashMap中.
	 */
	private void addEntry(String key, String value) {
		entries.put(key, value);
		count = entries.size();
		totalSize += new File(value).length();
	}

	private boolean writeBitmap(Bitmap bitmap, String path)
			throws FileNotFoundException, IOException {
		boolean writed = false;
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(path),
					bufferSize);
			writed = bitmap.compress(format, quality, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return writed;
	}

}
