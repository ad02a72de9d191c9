/*
 * Dialog button handler that, whatever button is pressed, asks the settings-cache activity to show
 * its change-path confirmation.
 */
package com.jalnorio.fzxxnew;

import android.content.DialogInterface;

class CacheCancelListener implements DialogInterface.OnClickListener {
    final SettingCacheActivity activity;

    CacheCancelListener(SettingCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.showChangePathConfirm();
    }
}
