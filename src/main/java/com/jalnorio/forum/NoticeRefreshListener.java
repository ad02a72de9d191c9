/*
 * On pull-to-refresh, stamps the header's last-updated label with the current date and time, then
 * starts a new fetch through the fragment's loadNotices.
 */
package com.jalnorio.forum;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NoticeRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final NoticeListFragment fragment;
	
	NoticeRefreshListener(NoticeListFragment fragment){
		this.fragment = fragment;
	}

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			String  label = DateUtils.formatDateTime(fragment.getActivity(), System.currentTimeMillis(), 
	                    DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			fragment.loadNotices();
		}
		
	}
