/*
 * Timer tick that posts what 0, the progress-refresh code in EBookHandler, to the book's handler.
 */
package com.jalnorio.fzxxnew;

import java.util.TimerTask;

class ReadTimerTask extends TimerTask {

    final PageEBook book;

    ReadTimerTask(final PageEBook book) {
        this.book = book;
    }

    @Override
    public void run() {
        book.handler.sendEmptyMessage(0);
    }
}
