/*
 * List adapter for a directory's File entries. Folders get a folder icon and an arrow. Files get
 * their size and a checkbox that shows whether their absolute path is in the shared selection set.
 * The list and set are held by reference, so the caller changes them and then refreshes the view.
 */
package com.jalnorio.fzxxnew.yun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsinghua.helper.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;

public class LocalFileAdapter extends BaseAdapter {
	private Context context;
	private List files;
	private HashSet selectedPaths;

	public LocalFileAdapter(Context c, List l, HashSet h) {
		context = c;
		files = l;
		selectedPaths = h;
	}

	/**
	 * Picks a unit by thresholds, each with one decimal: under 100 bytes stays in B, under 102400
	 * bytes is KB, then MB below 1024 MB, else GB. E.g. 2048 gives "2.0KB", 150 gives "0.1KB", and
	 * 5242880 gives "5.0MB".
	 */
	private String formatSize(long l) {
		String s = "";
		DecimalFormat df = new DecimalFormat("######0.0");
		if (l < 100L) {
			s = new StringBuilder(String.valueOf(l)).append("B").toString();
		} else if (l < 102400L) {
			s = new StringBuilder(String.valueOf(df.format((float) l / 1024F)))
					.append("KB").toString();
		} else {
			float f = (float) l / 1048576F;
			if (f < 1024F) {
				s = new StringBuilder(String.valueOf(df.format(f)))
						.append("MB").toString();
			} else {
				s = new StringBuilder(String.valueOf(df.format(f / 1024F)))
						.append("GB").toString();
			}
		}
		return s;
	}

	public int getCount() {
		return files.size();
	}

	public Object getItem(int i) {
		return files.get(i);
	}

	public long getItemId(int i) {
		// The id equals the position, so a click listener can use it as an index into the same
		// list.
		return i;
	}

	public View getView(int i, View v, ViewGroup vg) {
		View view;
		// A negative position yields a null view.
		if (i < 0) {
			view = null;
		} else {
			// Rows are recycled when a view is passed in, so every field below is set on each
			// call.
			if (v == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.local_file_item, null);
			} else {
				view = v;
			}
			File file = (File) files.get(i);
			TextView tvName = (TextView) view.findViewById(R.id.name);
			tvName.setText(file.getName());
			ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
			ImageView ivArrow = (ImageView) view.findViewById(R.id.arrow);
			TextView tvDate = (TextView) view.findViewById(R.id.date);
			if (file.isDirectory()) {
				// Folders hide the size field, since a recycled row may have shown one.
				tvDate.setVisibility(View.GONE);
				ivArrow.setImageResource(R.drawable.upload_bottom_arrow);
				if (file.canRead()) {
					ivIcon.setImageResource(R.drawable.ft_dir);
				} else {
					ivIcon.setImageResource(R.drawable.filetype_sys_dir);
				}
			} else {
				// Made visible again for the same reason: the recycled row may have been a folder.
				tvDate.setVisibility(View.VISIBLE);
				tvDate.setText(formatSize(file.length()));
				// The checkbox state is read from the shared set, so a recycled row shows this
				// file's selection, not the previous one.
				if (selectedPaths.contains(file.getAbsolutePath())) {
					ivArrow.setImageResource(R.drawable.checkbox_on);
				} else {
					ivArrow.setImageResource(R.drawable.checkbox_off);
				}
				if (file.canRead()) {
					ivIcon.setImageResource(R.drawable.filetype_generic);
				} else {
					ivIcon.setImageResource(R.drawable.filetype_sys_file);
				}
			}
		}
		return view;
	}
}
