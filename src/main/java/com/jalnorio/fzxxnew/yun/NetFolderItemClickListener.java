/*
 * Opens the tapped remote item unless a load is showing; the position is shifted down by one, so
 * position 1 opens item 0.
 */
package com.jalnorio.fzxxnew.yun;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class NetFolderItemClickListener implements OnItemClickListener {
	final NetFolderActivity activity;
	
	NetFolderItemClickListener(NetFolderActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (activity.loadingView.getVisibility() != View.VISIBLE) {
			// the list's header row takes position 0
			activity.openItem(position - 1);
		}
	}
}
