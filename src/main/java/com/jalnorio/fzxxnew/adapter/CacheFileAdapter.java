/*
 * Binds FileItem folders to rows that show the folder name and a check image chosen by the item's
 * select flag. A tap on the check goes through FileSelectListener to setCheckStatus. When an item
 * is checked and added, setCheckStatus records it as the only selected position and reports its
 * absolute path to the callback. Every change redraws the list.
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
import com.jalnorio.fzxxnew.domain.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder rows of the cache-path chooser (FileItem), each with a check mark; at most one is
 * selected, and FileSelectListener reports the choice to selectListener.
 */
public class CacheFileAdapter extends BaseAdapter {
	private Context context;
	List items;
	// the entry count the owner passed in
	public int order;
	PathSelectCallback selectListener;
	/**
	 * Holds at most one position, because each add clears it first.
	 */
	List selectedPositions = new ArrayList();

	public CacheFileAdapter(Context context, List items, int order) {
		this.context = context;
		this.items = items;
		this.order = order;
	}

	public void setSelectListener(PathSelectCallback selectListener) {
		this.selectListener = selectListener;
	}

	/** Unmarks every item. */
	public void clearSelection() {
		for (int i = 0; i < items.size(); i++) {
			((FileItem) items.get(i)).setSelect(false);
		}
		selectedPositions.clear();
		notifyDataSetChanged();
	}

	/** Marks or unmarks the item at position; add also records it as the selected one. */
	public void setCheckStatus(int position, boolean checked, boolean add) {
		// Out-of-range positions are ignored, so a stale tap after the list shrinks does nothing.
		if (position < 0 || position >= items.size()) {
			return;
		}
		FileItem item = (FileItem) items.get(position);
		item.setSelect(checked);
		// Only a checked-and-added call replaces the recorded selection and notifies the callback.
		// Unchecking, or checking without add, changes only the item's flag.
		if (checked && add) {
			selectedPositions.clear();
			selectedPositions.add(position);
			if (selectListener != null) {
				// The callback receives the folder's absolute path, not the position.
				selectListener.onPathSelected(item.getFile().getAbsolutePath());
			}
		}
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.filelistitem, null);
		}
		FileItem item = (FileItem) items.get(position);
		((TextView) convertView.findViewById(R.id.fileitem)).setText(item.getFile().getName());
		ImageView check = (ImageView) convertView.findViewById(R.id.cache_cb);
		// The image is chosen from the item's flag on every bind, so recycled rows never keep an
		// old check state.
		check.setBackgroundResource(item.isSelect() ? R.drawable.choose_11 : R.drawable.choose1_11);
		// The listener is rebuilt on each bind so a recycled row reports its current item and
		// position.
		check.setOnClickListener(new FileSelectListener(this, item, position, item.getFile(), check));
		return convertView;
	}
}
