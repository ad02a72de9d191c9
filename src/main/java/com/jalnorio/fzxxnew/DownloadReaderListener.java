/*
 * Starts fetching the reader app when its dialog button is pressed. It closes the dialog and
 * starts an ApkDownloadThread that saves the package as reader.apk with the given icon. The thread
 * is given the book's handler.
 */
package com.jalnorio.fzxxnew;

import android.content.DialogInterface;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.ApkDownloadThread;

class DownloadReaderListener implements DialogInterface.OnClickListener {

    final PageEBook book;

    DownloadReaderListener(final PageEBook book) {
        this.book = book;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        new ApkDownloadThread(book, book.handler,
                "http://software.example/cms/res_base/software_example/default/download/EpubReader.apk",
                "reader.apk", R.drawable.icon_old).start();
        dialog.dismiss();
    }
}
