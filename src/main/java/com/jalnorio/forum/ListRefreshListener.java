/*
 * Responds to a pull-to-refresh by setting the last-updated label, requesting the next page and
 * refreshing the host's menu when the host is a LeftAndRightActivity. The refresh indicator is
 * then ended one second later by message 10 through the handler. When items is empty, the listener
 * instead tries a full reload, which ends the indicator through message 0 or 4.
 */
package com.jalnorio.forum;

import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnorio.fzxxnew.LeftAndRightActivity;

class ListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		final ArticleListFragment fragment;

		ListRefreshListener(ArticleListFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(fragment
					.getActivity().getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// The page number is increased before the request, so the first pull after the initial
			// page 0 asks for page 1.
			fragment.pageNo += 1;
			fragment.loadPage(fragment.pageNo);
			Log.i("NewTrendsFragment", "---------PNO-----" + fragment.pageNo);
			FragmentActivity activity = fragment.getActivity();
			if (activity != null && activity instanceof LeftAndRightActivity)
				((LeftAndRightActivity) activity).refreshMenu();
			// A null or non-empty list gets only the delayed end message; an empty list triggers
			// loadArticles, and if a load is already running, the delayed end message is sent
			// instead.
			if (fragment.items == null || !fragment.items.isEmpty()) {
				fragment.handler.sendEmptyMessageDelayed(10, 1000);
			} else {
				boolean isReload = fragment.loadArticles();
				if (!isReload)
					fragment.handler.sendEmptyMessageDelayed(10, 1000);
			}
		}
	}
