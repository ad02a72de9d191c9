package com.jalnorio.fzxxnew;

import java.io.File;

import com.jalnorio.fzxxnew.course.FileDeleter;
import com.jalnorio.fzxxnew.course.SettingsPrefs;

class CacheClearRunnable implements Runnable {

    final MainFragmentActivity activity;

    CacheClearRunnable(MainFragmentActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        String path = SettingsPrefs.getPrefString(SettingsPrefs.SETTINGS_NAME, SettingsPrefs.KEY_PATH, this.activity);

        // Deletes JalnorioCommon under the saved storage path, e.g. "/storage/emulated/0" gives
        // "/storage/emulated/0/JalnorioCommon". The result code only reaches the log.
        new FileDeleter().delete(new File(path + File.separator + "JalnorioCommon"), new CacheDeleteCallback(CacheClearRunnable.this));
    }
}
