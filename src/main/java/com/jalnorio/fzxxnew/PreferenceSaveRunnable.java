package com.jalnorio.fzxxnew;

import com.jalnorio.account.InsideServerUrls;

class PreferenceSaveRunnable implements Runnable {
    final MainFragmentActivity activity;

    PreferenceSaveRunnable(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Checks the version record at the help page URL, as SettingFragment's update check does.
        this.activity.configLoader.checkUpdate(InsideServerUrls.helpPageUrl, true);
    }
}
