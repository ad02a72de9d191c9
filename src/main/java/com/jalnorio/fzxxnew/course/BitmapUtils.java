/*
 * Static helpers for preparing photos. decodeBitmap decodes a file at reduced resolution, and
 * compressBitmap and scaleBitmap bring a bitmap toward a target JPEG size by quality or by
 * dimensions. readPictureDegree and rotateBitmap together turn an image upright from its EXIF tag.
 * The other decode methods and readRotation only forward to these and give the same results.
 */
package com.jalnorio.fzxxnew.course;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片的解码、压缩与旋转
 */
public class BitmapUtils {

	/**
	 * Decodes the file downsampled by a power of two, so the longer side is about maxSide pixels
	 * or less. Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeBitmap(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// The sample doubles while the longer side would still be at least maxSide after one more
		// halving. For example, 4000x3000 with maxSide 1000 goes 1, 2, 4 and stops, decoding
		// 1000x750.
		while (longer / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		// The same options object is reused, so this flag must be cleared or the second call would
		// again return no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Same result as decodeBitmap.
	 */
	public static Bitmap decodeSampled(String path, int maxSide) {
		return decodeBitmap(path, maxSide);
	}

	public static Bitmap decodeSampledBitmap(String path, int maxSide) {
		return decodeBitmap(path, maxSide);
	}

	public static Bitmap decodeScaled(String path, int maxSide) {
		return decodeBitmap(path, maxSide);
	}

	/**
	 * Re-encodes as JPEG with falling quality until it fits in maxKb kilobytes (or quality 10 is
	 * reached) and returns the decoded result.
	 */
	public static Bitmap compressBitmap(Bitmap bitmap, double maxKb) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality steps down 100, 90, ... to 10. For example, 300 KB at quality 100 with maxKb 100
		// keeps stepping down until one step fits, and the last attempt is returned even if it is
		// still too large.
		while (out.size() / 1024.0 > maxKb && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// The result is a new bitmap decoded from the JPEG bytes, so it has no alpha channel.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
	}

	/**
	 * Shrinks width and height by the same factor, so the JPEG size drops to about maxKb
	 * kilobytes. A bitmap that already fits is returned as is.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, double maxKb) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		double kb = out.size() / 1024.0;
		if (kb <= maxKb)
			return bitmap;
		// JPEG size roughly follows pixel count, so each side is scaled by the square root of the
		// size ratio. For example, 400 KB with maxKb 100 gives a factor of 0.5, turning 2000x1500
		// into 1000x750.
		double factor = Math.sqrt(maxKb / kb);
		// Each side is kept at 1 pixel or more, since createScaledBitmap rejects a size of zero.
		int width = Math.max(1, (int) (bitmap.getWidth() * factor));
		int height = Math.max(1, (int) (bitmap.getHeight() * factor));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Reads the rotation (0, 90, 180 or 270) stored in the file's EXIF orientation tag; 0 when
	 * there is none or the file cannot be read.
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped or transposed orientations fall to default and return 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Same result as readPictureDegree.
	 */
	public static int readRotation(String path) {
		return readPictureDegree(path);
	}

	/**
	 * Rotates clockwise by degree; 0 or a null bitmap is returned unchanged.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// filter true smooths the rotated pixels; the source bitmap is left as it was.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
