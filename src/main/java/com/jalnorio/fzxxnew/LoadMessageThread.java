/*
 * Loads a pushed message by id in the background. It copies the content into the activity, fills
 * time and author only where the activity has none, then signals 0.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.domain.JPushItem;

class LoadMessageThread extends Thread {

    final NoticeActivity notice;

    LoadMessageThread(final NoticeActivity notice) {
        this.notice = notice;
    }

    @Override
    public void run() {
        try {
            JPushItem item = notice.jPush.getMessage(notice.id);
            notice.content = item.content;
            if (notice.time.isEmpty())
                notice.time = item.date;
            if (notice.author.isEmpty())
                notice.author = item.author;
            notice.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            // On failure it sends 3, which shows a toast and still displays whatever the page
            // already has.
            notice.handler.sendEmptyMessage(3);
        }
    }
}
