/*
 * Handles a pull-to-refresh on JalnorioYunActivity. Unless the loading bar is showing, it stamps
 * the current date and time as the last-updated label, then loads the list if nothing is displayed
 * yet and otherwise reloads from the root.
 */
package com.jalnorio.fzxxnew;

import android.text.format.DateUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class JalnorioYunRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final JalnorioYunActivity activity;
	JalnorioYunRefreshListener(JalnorioYunActivity activity){
		this.activity = activity;		
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (this.activity.loadingBar.getVisibility() != View.VISIBLE) {

			String label = DateUtils.formatDateTime(
					this.activity,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (this.activity.displayItems.isEmpty()) {
				this.activity.loadList();
			} else {
				this.activity.reloadRoot();
			}
		}
	}

}
