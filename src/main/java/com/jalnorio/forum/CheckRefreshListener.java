/*
 * On a pull-to-refresh of the second page, stamps the header with the current date and time, then
 * starts a new plan load.
 */
package com.jalnorio.forum;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CheckRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final TeachSelectFragment fragment;
	CheckRefreshListener(TeachSelectFragment f){
		fragment=f;
	}

	@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			String label = DateUtils.formatDateTime(fragment.getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// PlanHandler ends the refresh state on both lists when the load reports back.
			fragment.refreshPlans();
		}
};
