/*
 * Turning auto-login on also checks remember-password, while turning it off leaves that box as it
 * is; RememberPasswordListener keeps the opposite rule.
 */
package com.jalnorio.fzxxnew;

import android.widget.CompoundButton;

class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    AutoLoginCheckListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            this.activity.rememberPwdCheck.setChecked(true);
        }
    }
}
