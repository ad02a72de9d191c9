/*
 * Tap handler that runs the notice page's goBack, the same exit taken on web links and script
 * dialogs.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

class PageNoticeClickListener implements View.OnClickListener {

    final PageNotice notice;

    PageNoticeClickListener(final PageNotice notice) {
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        notice.goBack();
    }
}
