/*
 * Dialog button handler for ChoosePhotoActivity: whichever button is pressed, it closes the upload
 * screen by calling finishUpload with false.
 */
package com.jalnorio.fzxxnew.yun;

import android.content.DialogInterface;

class ChoosePhotoDialogClickListener implements DialogInterface.OnClickListener {
    final ChoosePhotoActivity activity;

    ChoosePhotoDialogClickListener(ChoosePhotoActivity choosePhotoActivity) {
        this.activity = choosePhotoActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.finishUpload(false);
    }
}
