/*
 * On pull-to-refresh, writes the current date and time in short form into the header's
 * last-updated label, then calls the page's showLoading. The refresh state ends when
 * PageNoticeHandler calls onRefreshComplete.
 */
package com.jalnorio.fzxxnew;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PageNoticeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final PageNotice notice;

    PageNoticeRefreshListener(final PageNotice notice) {
        this.notice = notice;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(notice,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        notice.showLoading();
    }
}
