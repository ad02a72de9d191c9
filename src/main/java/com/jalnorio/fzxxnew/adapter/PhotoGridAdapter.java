/*
 * Fills photo_grid_item cells for a list of picture files. Each cell gets a thumbnail and a check
 * mark. The thumbnail is decoded at about 100 pixels on its shorter side by
 * PhotoDirAdapter.decodeThumbnail and kept in a 60-entry LRU cache keyed by absolute path. The
 * check mark is read from the selectedPaths set shared with the owning activity, which changes
 * that set and then calls refreshSelection.
 */
package com.jalnorio.fzxxnew.adapter;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.yun.ChoosePhotoActivity;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Grid cells of ChoosePhotoActivity: a thumbnail of each picture file and its check mark, read
 * from the shared set of selected paths.
 */
public class PhotoGridAdapter extends BaseAdapter {
	private ChoosePhotoActivity context;
	private LinkedList files;
	private HashSet selectedPaths;
	private LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(60);

	public PhotoGridAdapter(ChoosePhotoActivity context, LinkedList files, HashSet selectedPaths) {
		this.context = context;
		this.files = files;
		this.selectedPaths = selectedPaths;
	}

	/** Redraws the check marks after the selection set changed. */
	public void refreshSelection() {
		notifyDataSetChanged();
	}

	public int getCount() {
		return files.size();
	}

	public Object getItem(int position) {
		return files.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_grid_item, null);
		}
		// The absolute path is both the cache key and the key looked up in selectedPaths, so the
		// owner must store selections in the same form.
		String path = ((File) files.get(position)).getAbsolutePath();
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		Bitmap thumb = thumbs.get(path);
		if (thumb == null) {
			thumb = PhotoDirAdapter.decodeThumbnail(path, 100);
			// A failed decode is not cached and falls back to the generic file icon; it is tried
			// again on the next bind.
			if (thumb != null) {
				thumbs.put(path, thumb);
			}
		}
		if (thumb != null) {
			image.setImageBitmap(thumb);
		} else {
			image.setImageResource(R.drawable.filetype_generic);
		}
		((ImageView) convertView.findViewById(R.id.select))
				.setImageResource(selectedPaths.contains(path) ? R.drawable.grid_check_on : R.drawable.grid_check_off);
		return convertView;
	}
}
