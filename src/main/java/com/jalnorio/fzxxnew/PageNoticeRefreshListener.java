package com.jalnorio.fzxxnew;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.g;
import com.handmark.pulltorefresh.library.p;

class PageNoticeRefreshListener implements p {

    final PageNotice notice;

    PageNoticeRefreshListener(final PageNotice notice) {
        this.notice = notice;
    }

    @Override
    public void a(g refreshView) {
        String label = DateUtils.formatDateTime(notice,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        notice.showLoading();
    }
}
