/*
 * Loads one page of list items off the UI thread, picking the source by the page's from field. 0
 * uses Notice with the title filter, 1 uses PublicMsg, and any other value does nothing.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.domain.Notice;
import com.jalnorio.fzxxnew.domain.PublicMsg;

class LoadNoticeThread extends Thread {

    final PageNotice notice;

    LoadNoticeThread(final PageNotice notice) {
        this.notice = notice;
    }

    @Override
    public void run() {
        if (notice.from == 0) {
            // Each source is built once with the page's handler and kept on the page, so later
            // pages and refreshes reuse it.
            if (notice.notice == null) {
                notice.notice = new Notice(notice.handler, notice);
            }
            notice.notice.getNotice(notice.items,
                    notice.page, notice.pageSize, notice.title);
        } else if (notice.from == 1) {
            if (notice.publicMsg == null) {
                notice.publicMsg = new PublicMsg(notice.handler,
                        notice);
            }
            notice.publicMsg.getMsg(
                    notice.items, notice.page, notice.pageSize);
        }
    }
}
