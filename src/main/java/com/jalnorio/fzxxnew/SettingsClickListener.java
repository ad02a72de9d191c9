/*
 * Gates the environment chooser behind a code typed into the given password field. A match closes
 * the platform dialog and opens a list of items handled by EnvironmentSwitchListener, and a
 * mismatch shows a toast and closes the platform dialog.
 */
package com.jalnorio.fzxxnew;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.tsinghua.helper.R;

class SettingsClickListener implements View.OnClickListener {

    final LoginActivity activity;

    AlertDialog dialog;

    final EditText passwordInput;

    final String[] items;

    SettingsClickListener(LoginActivity activity, EditText passwordInput, String[] items) {
        this.activity = activity;
        this.passwordInput = passwordInput;
        this.items = items;
    }

    @Override
    public void onClick(View view) {

        // The text must equal the fixed code exactly, with no trimming.
        if (this.passwordInput.getText().toString().equals("111111")) {

            this.activity.dismissDialog(this.activity.platformDialog);

            AlertDialog.Builder ab = new AlertDialog.Builder(this.activity, R.style.Transparent);

            ab.setItems(this.items, new EnvironmentSwitchListener(SettingsClickListener.this));

            // The shown dialog is kept so EnvironmentSwitchListener can close it after a choice.
            this.dialog = ab.show();

        } else {

            this.activity.showToast("口令有误");

            this.activity.dismissDialog(this.activity.platformDialog);
        }
    }
}
