/*
 * Pull-to-refresh callback for the remote folder list. It stamps the header with the current date
 * and time. It then reloads the list if the activity is initialized and no load is showing.
 */
package com.jalnorio.fzxxnew.yun;

import android.text.format.DateUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NetFolderRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final NetFolderActivity activity;
	
	NetFolderRefreshListener(NetFolderActivity activity) {
		this.activity = activity;
	}

	public void onRefresh(PullToRefreshBase refreshView) {
		String refreshTime = DateUtils.formatDateTime(activity, System.currentTimeMillis(), android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime);
		// Before initialization or during a load, the pull only updates the label.
		if (activity.loadingView.getVisibility() != View.VISIBLE && activity.initialized) {
			if (activity.displayItems.isEmpty()) {
				activity.loadFileList();
			} else {
				// With items shown, both lists are emptied and the adapter notified first, so
				// stale rows vanish before the new load fills fileItems.
				activity.fileItems.clear();
				activity.displayItems.clear();
				activity.adapter.notifyDataSetChanged();
				activity.loadFileList();
			}
		}
	}
}
