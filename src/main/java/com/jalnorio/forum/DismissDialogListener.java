/*
 * Closes a delete confirmation dialog and does nothing else; showDeleteDialog uses it as the
 * cancel button.
 */
package com.jalnorio.forum;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final QuestionFragment owner;

    DismissDialogListener(QuestionFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
