/*
 * Dialog button listener that dismisses the dialog it was clicked in, whichever button index i is.
 */
package com.jalnorio.fzxxnew;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final AccountActivity activity;

    DismissDialogListener(AccountActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
