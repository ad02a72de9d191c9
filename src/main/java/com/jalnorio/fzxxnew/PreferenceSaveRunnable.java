package com.jalnorio.fzxxnew;

import com.jalnorio.account.InsideServerUrls;

class PreferenceSaveRunnable implements Runnable {
    final MainFragmentActivity activity;

    PreferenceSaveRunnable(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // The help page URL itself is the preference key here, stored as true.
        this.activity.configLoader.saveBoolean(InsideServerUrls.helpPageUrl, true);
    }
}
