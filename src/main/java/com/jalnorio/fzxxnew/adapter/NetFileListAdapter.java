/*
 * Renders NetFileItem entries into local_file_item rows, split on isDir. Folders get the folder
 * icon, a visible arrow and no date line. Files get an icon that FileUtils chooses from their
 * name, plus a line with size and modify time. The items list belongs to the owner, so the rows
 * show its changes once the owner notifies.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.FileUtils;
import com.jalnorio.fzxxnew.domain.NetFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of a cloud-disk folder (NetFileItem): icon by type, name, and size and time for files.
 * The list is shared with the owner, which notifies after changing it.
 */
public class NetFileListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;
	// the owner's icon map; FileUtils picks the icons
	private HashMap icons;

	public NetFileListAdapter(Context context, ArrayList items, HashMap icons) {
		this.context = context;
		this.items = items;
		this.icons = icons;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.local_file_item, null);
		}
		NetFileItem item = (NetFileItem) items.get(position);
		// The shown name is the last segment of item.path, so "/a/b/report.pdf" shows
		// "report.pdf"; the same name picks the file icon.
		String name = new File(item.path).getName();
		((TextView) convertView.findViewById(R.id.name)).setText(name);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		if (item.isDir) {
			icon.setImageResource(R.drawable.ft_dir);
			arrow.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.upload_bottom_arrow);
			// Hiding the date matters on a reused view, which may still show a file's date.
			date.setVisibility(View.GONE);
		} else {
			FileUtils.setFileIcon(icon, name);
			arrow.setVisibility(View.GONE);
			date.setVisibility(View.VISIBLE);
			// A deleted file shows only the deleted label; otherwise size and time are joined by
			// three spaces.
			date.setText(item.deleted ? "已删除" : FileUtils.formatSize(item.size) + "   " + FileUtils.formatTime(item.modify));
		}
		return convertView;
	}
}
