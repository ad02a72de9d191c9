/*
 * Turns messages for an e-book page into UI actions on the handler's thread: what 0, the code
 * ReadTimerTask posts, refreshes download progress, and what 24 installs the reader.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class EBookHandler extends Handler {

    /**
     * Held weakly so that queued messages don't keep a closed page alive; after it is collected,
     * messages are dropped.
     */
    private final WeakReference bookRef;

    EBookHandler(final PageEBook book) {
        bookRef = new WeakReference(book);
    }

    @Override
    public void handleMessage(Message message) {
        final PageEBook book = (PageEBook) bookRef.get();
        if (book != null) {
            super.handleMessage(message);
            try {
                switch (message.what) {
                    case 0:
                        book.updateDownloadProgress();
                        break;

                    case 24:
                        book.installReader();
                        break;
                }
            } catch (Exception e) {

            }
        }
    }
}
