/*
 * Click listener whose onClick does nothing; the stored fragment is never read.
 */
package com.jalnorio.forum;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final SettingFragment owner;

    NoOpClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
