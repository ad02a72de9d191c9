/*
 * Handles a pick from the server list dialog. It points the shared server address at the chosen
 * entry, posts that entry to the login handler as message 3 so the login fields are filled, and
 * closes the dialog.
 */
package com.jalnorio.fzxxnew;

import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.account.ServerAddressHolder;
import com.jalnorio.fzxxnew.view.DialogBuilder;

class AccountSelectListener implements AdapterView.OnItemClickListener {
    final LoginActivity activity;

    final DialogBuilder dialog;

    AccountSelectListener(LoginActivity activity, DialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The address is set before the message is posted, so later requests already use the
        // chosen server.
        ServerAddressHolder.serverAddress = this.activity.loginInfo.entries[position].address;

        this.activity.handler.obtainMessage(3, this.activity.loginInfo.entries[position]).sendToTarget();

        this.dialog.dismiss();
    }
}
