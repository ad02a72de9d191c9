/*
 * Unchecking remember-password also clears auto-login, since auto-login needs a remembered
 * password. Checking it changes nothing else.
 */
package com.jalnorio.fzxxnew;

import android.widget.CompoundButton;

class RememberPasswordListener implements CompoundButton.OnCheckedChangeListener {

    final LoginActivity activity;

    RememberPasswordListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (!isChecked) {

            this.activity.autoLoginCheck.setChecked(false);
        }
    }
}
