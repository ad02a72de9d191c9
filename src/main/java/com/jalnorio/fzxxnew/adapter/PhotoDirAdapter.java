/*
 * Lists picture folders as photo_dir_item rows, showing each PhotoDirItem's folder name and
 * picture count. It looks up a cached thumbnail by the folder's absolute path; on a miss it finds
 * the folder's first picture file and decodes a small sample of it. The mode given at construction
 * decides whether the right-hand image is a check box or an arrow. decodeThumbnail is also used by
 * PhotoGridAdapter.
 */
package com.jalnorio.fzxxnew.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.PhotoDirItem;
import com.jalnorio.fzxxnew.yun.PhotoListActivity;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Rows of the photo-folder list (PhotoDirItem): the folder's first picture, its name, the number
 * of pictures, and in mode 1 a check mark for item.selected (mode 0 shows an arrow instead).
 */
public class PhotoDirAdapter extends BaseAdapter {
	private PhotoListActivity context;
	private LinkedList items;
	private int mode;
	/**
	 * An LruCache without a sizeOf override counts entries, so this holds up to 32 folder
	 * thumbnails whatever their pixel size.
	 */
	private LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(32);

	public PhotoDirAdapter(PhotoListActivity context, LinkedList items, int mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/** Decodes a picture scaled down to about size pixels on its shorter side. */
	static Bitmap decodeThumbnail(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the picture's width and height; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while the shorter side would still be at or above size after another
		// halving. For example, 3000x2000 with size 100 stops at 16, giving about 187x125.
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		// New options are used so inJustDecodeBounds is off and the second pass decodes real
		// pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private File firstPicture(File dir) {
		// listFiles returns null for an unreadable folder or a non-folder, which yields no
		// picture. The "first" picture is whichever one the listing returns first, since the list
		// is not sorted here.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Extensions are compared in lower case, so "IMG.JPG" counts as a picture.
				String name = f.getName().toLowerCase(Locale.CHINA);
				if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg") || name.endsWith(".gif"))) {
					return f;
				}
			}
		}
		return null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_dir_item, null);
		}
		PhotoDirItem item = (PhotoDirItem) items.get(position);
		File dir = item.file;
		((TextView) convertView.findViewById(R.id.title)).setText(dir.getName());
		((TextView) convertView.findViewById(R.id.path)).setText("(" + item.num + ")");
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		Bitmap thumb = thumbs.get(dir.getAbsolutePath());
		if (thumb == null) {
			File first = firstPicture(dir);
			if (first != null) {
				thumb = decodeThumbnail(first.getAbsolutePath(), 100);
			}
			// Only successful decodes are cached, so a folder without a readable picture is
			// scanned again on every bind.
			if (thumb != null) {
				thumbs.put(dir.getAbsolutePath(), thumb);
			}
		}
		if (thumb != null) {
			image.setImageBitmap(thumb);
		} else {
			image.setImageResource(R.drawable.ft_dir);
		}
		ImageView choose = (ImageView) convertView.findViewById(R.id.choose);
		if (mode == 1) {
			// Both branches set the image, so a reused row never keeps a previous folder's check
			// state.
			choose.setImageResource(item.selected ? R.drawable.checkbox_on : R.drawable.checkbox_off);
		} else {
			choose.setImageResource(R.drawable.upload_bottom_arrow);
		}
		return convertView;
	}
}
