/*
 * Applies the choice made in the environment dialog that SettingsClickListener opens, by setting
 * the shared sync flag and the admin view's visibility.
 */
package com.jalnorio.fzxxnew;

import android.content.DialogInterface;
import android.view.View;

import com.jalnorio.account.InsideServerUrls;

class EnvironmentSwitchListener implements DialogInterface.OnClickListener {

    final SettingsClickListener parent;

    EnvironmentSwitchListener(SettingsClickListener parent) {

        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // Item 0 sets flag 2 and shows the admin view, and item 1 sets flag 1 and hides it. Any
        // other index changes nothing and leaves the dialog open.
        if (i == 0) {
            InsideServerUrls.syncFlag = 2;

            this.parent.activity.adminView.setVisibility(View.VISIBLE);

            this.parent.activity.dismissDialog(this.parent.dialog);

        } else if (i == 1) {

            InsideServerUrls.syncFlag = 1;
            this.parent.activity.adminView.setVisibility(View.GONE);
            this.parent.activity.dismissDialog(this.parent.dialog);
        }
    }
}
