/*
 * Background job for the cache screen: it renames a directory to a timestamped sibling, then hands
 * that renamed path to a FileDeleter whose progress is reported through DeleteProgressCallback.
 */
package com.jalnorio.fzxxnew;

import android.util.Log;

import com.jalnorio.fzxxnew.course.FileDeleter;

import java.io.File;

class CacheDeleteTask implements Runnable {
    final SettingCacheActivity activity;
    final File file;
    final FileDeleter callback;
    /**
     * A progress code must equal this count for DeleteProgressCallback to treat the deletion as
     * finished.
     */
    final int total;

    CacheDeleteTask(SettingCacheActivity activity, File file, FileDeleter fileDeleter, int i) {
        this.activity = activity;
        this.file = file;
        this.callback = fileDeleter;
        this.total = i;
    }

    @Override
    public void run() {
        // Suffixing the current time in millis gives a new sibling path, e.g. /sd/cache becomes
        // /sd/cache12345; the deletion then runs on that renamed path.
        File target = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(target);
        Log.d("SettingCacheActivity", "--->" + target.getAbsolutePath());
        callback.delete(target, new DeleteProgressCallback(this));
    }
}
