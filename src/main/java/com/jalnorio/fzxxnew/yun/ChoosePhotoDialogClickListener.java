package com.jalnorio.fzxxnew.yun;

import android.content.DialogInterface;

class ChoosePhotoDialogClickListener implements DialogInterface.OnClickListener {
    final ChoosePhotoActivity activity;

    ChoosePhotoDialogClickListener(ChoosePhotoActivity paramChoosePhotoActivity) {
        this.activity = paramChoosePhotoActivity;
    }

    /**
     * Any dialog button ends the upload through the false path; the handler uses true when uploads
     * run out.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.finishUpload(false);
    }
}
