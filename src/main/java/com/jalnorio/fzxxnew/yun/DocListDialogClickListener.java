package com.jalnorio.fzxxnew.yun;

import android.content.DialogInterface;

class DocListDialogClickListener implements DialogInterface.OnClickListener {
    final DocListActivity activity;

    DocListDialogClickListener(DocListActivity paramDocListActivity) {
        this.activity = paramDocListActivity;
    }

    /**
     * Any dialog button ends the upload through the false path.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.finishUpload(false);
    }
}
