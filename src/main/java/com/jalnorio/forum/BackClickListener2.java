/*
 * Click handler for the settings screen's back button that tells the settings fragment's callback
 * the task is done, doing nothing when no callback has been registered.
 */
package com.jalnorio.forum;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    public void onClick(View view) {
        // The callback is set only through SettingFragment.setCallback, so it can still be null
        // here.
        if (fragment.callback != null) {
            fragment.callback.onTaskDone();
        }
    }

    final SettingFragment fragment;



    BackClickListener2(SettingFragment settingFragment) {
        fragment = settingFragment;
    }
}
