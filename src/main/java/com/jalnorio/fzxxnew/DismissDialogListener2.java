/*
 * Dialog button handler that only closes the dialog and leaves everything on the e-book page as it
 * was.
 */
package com.jalnorio.fzxxnew;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {

    final PageEBook book;

    DismissDialogListener2(final PageEBook book) {
        this.book = book;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
