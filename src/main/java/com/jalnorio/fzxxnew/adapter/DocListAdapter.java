/*
 * Lists files as rows, each with an icon chosen by file extension, a check mark, the file name,
 * and a line holding its size and absolute path. The constructor's type argument picks which
 * extension-to-icon table is loaded. The file list and the set of checked paths belong to the
 * caller and are read on every getView call. After changing either one, the caller calls refresh()
 * to redraw the rows.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsinghua.helper.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class DocListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list whose elements getView casts to File; a non-File element throws ClassCastException
	 * when its row is drawn.
	 */
	private List files;
	/**
	 * Maps a lowercase extension without its dot to a drawable id; only the constructor fills it.
	 */
	private HashMap fileIconMap = new HashMap();
	/**
	 * The constructor replaces this with the caller's set, so marks the caller adds or removes
	 * appear on the next redraw.
	 */
	private HashSet checkedPaths = new HashSet();

	/**
	 * A type outside 0–3 leaves the icon map empty, so every file gets the default icon.
	 */
	public DocListAdapter(Context context, List files, HashSet checkedPaths,
			int type) {
		this.context = context;
		this.files = files;
		this.checkedPaths = checkedPaths;

		// 0:文档 1:安装包 2:音频 3:视频
		if (type == 0) {

			int[] smallIcon = { R.drawable.pdf, R.drawable.txt,
					R.drawable.doc, R.drawable.docx, R.drawable.ppt,
					R.drawable.pptx, R.drawable.xls, R.drawable.xlsx,
					R.drawable.rtf, R.drawable.epub };

			fileIconMap.put("pdf", smallIcon[0]);
			fileIconMap.put("txt", smallIcon[1]);
			fileIconMap.put("doc", smallIcon[2]);
			fileIconMap.put("docx", smallIcon[3]);
			fileIconMap.put("ppt", smallIcon[4]);
			fileIconMap.put("pptx", smallIcon[5]);
			fileIconMap.put("xls", smallIcon[6]);
			fileIconMap.put("xlsx", smallIcon[7]);
			fileIconMap.put("rtf", smallIcon[8]);
			fileIconMap.put("epub", smallIcon[9]);

		} else if (type == 1) {

			fileIconMap.put("apk", R.drawable.apk);

		} else if (type == 2) {

			fileIconMap.put("mp3", R.drawable.mp3);
			fileIconMap.put("ac3", R.drawable.ac3);
			fileIconMap.put("aiff", R.drawable.aiff);
			fileIconMap.put("amr", R.drawable.amr);
			fileIconMap.put("ape", R.drawable.ape);
			fileIconMap.put("au", R.drawable.au);
			fileIconMap.put("dat", R.drawable.dat);
			fileIconMap.put("aac", R.drawable.amr);
			fileIconMap.put("flac", R.drawable.flac);
			fileIconMap.put("mmf", R.drawable.mmf);
			fileIconMap.put("mp2", R.drawable.mp2);

		} else if (type == 3) {

			fileIconMap.put("asf", R.drawable.asf);
			fileIconMap.put("swf", R.drawable.asf);
			fileIconMap.put("avi", R.drawable.avi);
			fileIconMap.put("dcr", R.drawable.dcr);
			fileIconMap.put("dvd", R.drawable.dvd);
			fileIconMap.put("flv", R.drawable.flv);
			fileIconMap.put("3gp", R.drawable.gp);
			fileIconMap.put("ifo", R.drawable.ifo);
			fileIconMap.put("mp4", R.drawable.mp4);
			fileIconMap.put("m4a", R.drawable.m4a);
			fileIconMap.put("mkv", R.drawable.mkv);
			fileIconMap.put("mmm", R.drawable.mmm);
			fileIconMap.put("mov", R.drawable.mov);
			fileIconMap.put("mp2v", R.drawable.mp2v);
			fileIconMap.put("mpeg", R.drawable.mpeg);
			fileIconMap.put("mpg", R.drawable.mpg);
			fileIconMap.put("rm", R.drawable.rm);
			fileIconMap.put("rmvb", R.drawable.rmvb);
			fileIconMap.put("vob", R.drawable.vob);
			fileIconMap.put("wma", R.drawable.wma);
			fileIconMap.put("wmv", R.drawable.wmv);
			fileIconMap.put("wpl", R.drawable.wpl);

		}
	}

	/**
	 * The key is the text after the last dot, lowercased, so /sdcard/Notes.PDF gives pdf. With no
	 * dot, lastIndexOf returns -1 and the whole path becomes the key, which misses the map, logs,
	 * and falls back to the default icon.
	 */
	private int getFileIcon(File file) {
		String path = file.getPath();
		String type = path.substring(path.lastIndexOf(".") + 1).toLowerCase(
				Locale.CHINA);
		if (fileIconMap.containsKey(type)) {
			return (Integer) fileIconMap.get(type);
		} else {
			Log.e("DocListAdapter",
					"error type " + file.getAbsolutePath());
		}
		return R.drawable.default_fileicon;
	}

	/**
	 * Under 100 bytes prints as bytes, under 100 KiB as KB, then MB up to 1024 MB, then GB. All
	 * steps are 1024-based with one decimal, e.g. 500 gives 0.5KB, 5000 gives 4.9KB, 2000000 gives
	 * 1.9MB.
	 */
	private String formatSize(long size) {
		String sizeText = "";
		DecimalFormat df = new DecimalFormat("######0.0");
		if (size < 100) {
			sizeText = size + "B";
		} else if (size < 100 * 1024) {
			sizeText = df.format((float) size / (1024)) + "KB";
		} else {
			float mSize = size / (1024 * 1024f);
			if (mSize < 1024) {
				sizeText = df.format(mSize) + "MB";
			} else {
				sizeText = df.format(mSize / 1024f) + "GB";
			}
		}

		return sizeText;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every widget below is set on each call; otherwise a row would keep
		// the previous file's icon or check mark.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.doc_list_item, null);
		}

		File file = (File) files.get(position);

		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		int resId = getFileIcon(file);
		image.setImageResource(resId);

		ImageView check = (ImageView) convertView.findViewById(R.id.check);
		// The check uses the absolute path, so the set must hold absolute paths to match.
		if (checkedPaths.contains(file.getAbsolutePath())) {
			check.setImageResource(R.drawable.grid_check_on);
		} else {
			check.setImageResource(R.drawable.grid_check_off);
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(file.getName());

		TextView path = (TextView) convertView.findViewById(R.id.path);
		// Produces text such as 4.9KB /sdcard/a.txt.
		path.setText(formatSize(file.length()) + " " + file.getAbsolutePath());

		return convertView;
	}
}
