/*
 * Positive button of the submit confirmation dialog: closes it, then switches the fragment from
 * the comment list to the score form.
 */
package com.jalnorio.forum;

import android.content.DialogInterface;

class ConfirmOkListener implements DialogInterface.OnClickListener {
    final ScoreFragment owner;

    ConfirmOkListener(ScoreFragment owner){
        this.owner = owner;
    }
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.showScoreForm();
    }

}
