/*
 * Button handler for a BaseDialog that closes the dialog it was built with and does nothing else.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.view.BaseDialog;

class DialogDismissListener implements BaseDialog.OnBtClickListner {
    final SettingCacheActivity activity;
    final BaseDialog dialog;

    DialogDismissListener(SettingCacheActivity activity, BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
    }
}
