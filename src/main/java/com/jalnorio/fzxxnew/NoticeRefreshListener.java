package com.jalnorio.fzxxnew;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.g;
import com.handmark.pulltorefresh.library.p;

class NoticeRefreshListener implements p {

    final NoticeListActivity activity;

    NoticeRefreshListener(final NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g refreshView) {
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
