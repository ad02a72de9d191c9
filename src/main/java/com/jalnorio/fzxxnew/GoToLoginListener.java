/*
 * On a dialog button press it opens the login screen and finishes the main activity, so pressing
 * back does not return to the logged-out main screen.
 */
package com.jalnorio.fzxxnew;

import android.content.DialogInterface;
import android.content.Intent;

class GoToLoginListener implements DialogInterface.OnClickListener {

    final MainFragmentActivity activity;

    GoToLoginListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        Intent login = new Intent(this.activity, LoginActivity.class);

        this.activity.startActivity(login);
        this.activity.finish();
    }
}
