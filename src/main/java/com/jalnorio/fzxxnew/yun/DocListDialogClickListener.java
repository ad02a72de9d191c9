/*
 * Dialog button handler for DocListActivity; any button closes the upload screen through
 * finishUpload(false), whichever was pressed.
 */
package com.jalnorio.fzxxnew.yun;

import android.content.DialogInterface;

class DocListDialogClickListener implements DialogInterface.OnClickListener {
    final DocListActivity activity;

    DocListDialogClickListener(DocListActivity docListActivity) {
        this.activity = docListActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.finishUpload(false);
    }
}
