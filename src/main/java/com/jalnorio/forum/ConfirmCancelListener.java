/*
 * Negative button of the submit confirmation dialog; it only closes the dialog and leaves the list
 * as it was.
 */
package com.jalnorio.forum;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener {

    final ScoreFragment owner;

    ConfirmCancelListener(ScoreFragment owner){
        this.owner = owner;
    }
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
