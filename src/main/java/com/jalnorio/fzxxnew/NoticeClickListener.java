/*
 * Tap handler that leaves the notice screen through onBackClicked, the same step NoticeHandler
 * takes after a load error.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

class NoticeClickListener implements View.OnClickListener {

    final NoticeActivity notice;

    NoticeClickListener(final NoticeActivity notice) {
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        notice.onBackClicked();
    }
}
