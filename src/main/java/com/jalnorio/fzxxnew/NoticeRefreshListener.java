/*
 * On pull-to-refresh, writes the current date and time in short form into the header's
 * last-updated label, then asks the activity to load notices. The refresh view keeps loading until
 * NoticeListHandler calls onRefreshComplete.
 */
package com.jalnorio.fzxxnew;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NoticeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final NoticeListActivity activity;

    NoticeRefreshListener(final NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(
                activity.getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                label);
        activity.loadNotices();
    }
}
