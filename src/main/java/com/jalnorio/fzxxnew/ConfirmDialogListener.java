/*
 * Dialog button handler that cancels the e-book page's running download when the user confirms. It
 * leaves closing the dialog to the page's own call.
 */
package com.jalnorio.fzxxnew;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final PageEBook book;

    ConfirmDialogListener(final PageEBook book) {
        this.book = book;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        book.cancelDownload();
    }
}
