/*
 * Background call that asks the activity's jPush store to update the entry for the notice's id.
 */
package com.jalnorio.fzxxnew;

class UpdateNoticeThread extends Thread {

    final NoticeActivity notice;

    UpdateNoticeThread(final NoticeActivity notice) {
        this.notice = notice;
    }

    @Override
    public void run() {
        notice.jPush.update(notice.id);
    }
}
