/*
 * Dialog button handler that only closes its dialog and leaves the e-book page and its state as
 * they were.
 */
package com.jalnorio.fzxxnew;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final PageEBook book;

    CancelDialogListener(final PageEBook book) {
        this.book = book;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
