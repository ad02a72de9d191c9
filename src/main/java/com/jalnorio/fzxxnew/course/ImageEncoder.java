/*
 * Saves bitmaps as JPEG files on external storage and returns their paths. encodeBitmap and
 * toBase64 forward to encode and return the same path.
 */
package com.jalnorio.fzxxnew.course;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把图片存为 JPEG 文件，供上传时作为文件部分发送
 */
public class ImageEncoder {

	/**
	 * A new file path under fzxx/images/ on external storage, named by the current time. The
	 * folder is not created here.
	 */
	public static String createImagePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/fzxx/images/"
				+ System.currentTimeMillis() + ".jpg";
	}

	/**
	 * Writes the bitmap as JPEG (quality 90) to a new file from createImagePath and returns its
	 * path; "" for a null bitmap or when writing fails.
	 */
	public static String encode(Bitmap bitmap) {
		if (bitmap == null)
			return "";
		String path = createImagePath();
		File file = new File(path);
		// Creates the images folder, which createImagePath does not create; an existing folder is
		// fine.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			// Reached only after the file has been fully written and closed.
			return path;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String encodeBitmap(Bitmap bitmap) {
		return encode(bitmap);
	}

	public static String toBase64(Bitmap bitmap) {
		return encode(bitmap);
	}
}
