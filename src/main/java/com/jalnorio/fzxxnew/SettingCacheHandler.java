/*
 * Maps the settings-cache activity's message codes to UI steps. 1000 updates progress. 2000 does
 * the same, shows a waiting spinner and saves currentPath as the path preference. 3000 saves the
 * path and finishes with result 103 and isChange. 4000 finishes that way without saving, and 5000
 * first closes the waiting dialog. currentPath and setResult are read through the strong
 * reference, while the other UI work goes through the weak one.
 */
package com.jalnorio.fzxxnew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.SettingsPrefs;

import java.lang.ref.WeakReference;

class SettingCacheHandler extends Handler {
    final SettingCacheActivity activity;
    private final WeakReference activityRef;

    public SettingCacheHandler(SettingCacheActivity strongActivity, SettingCacheActivity weakActivity) {
        this.activity = strongActivity;
        activityRef = new WeakReference(weakActivity);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        SettingCacheActivity settingCacheActivity = (SettingCacheActivity) this.activityRef.get();

        switch (msg.what) {
            // Unlisted codes reach default and are ignored; placing default first does not change
            // which case matches.
            default:
                return;
            case 1000:
                settingCacheActivity.updateProgress(msg.arg1);
                return;
            case 2000:
                settingCacheActivity.updateProgress(msg.arg1);
                settingCacheActivity.waitDialog = new ProgressDialog(settingCacheActivity);
                settingCacheActivity.waitDialog.setTitle("提示");
                settingCacheActivity.waitDialog.setMessage("加载配置文件,请稍等....");
                settingCacheActivity.waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                settingCacheActivity.waitDialog.show();
                AppLog.debug("SettingCacheActivity", "sp = " + this.activity.currentPath);
                // Sent by DeleteProgressCallback once the progress code equals the total, so the
                // new path is stored under KEY_PATH at that point.
                SettingsPrefs.putPrefString(SettingsPrefs.SETTINGS_NAME, SettingsPrefs.KEY_PATH, this.activity.currentPath, settingCacheActivity);
                return;
            case 3000:
                SettingsPrefs.putPrefString(SettingsPrefs.SETTINGS_NAME, SettingsPrefs.KEY_PATH, this.activity.currentPath, settingCacheActivity);
                Intent intent = new Intent();
                intent.putExtra("isChange", true);
                // Result code 103 with isChange=true goes to whatever started this activity for a
                // result.
                this.activity.setResult(103, intent);
                settingCacheActivity.finish();

                return;
            case 4000:
                Intent intent1 = new Intent();
                intent1.putExtra("isChange", true);
                this.activity.setResult(103, intent1);
                settingCacheActivity.finish();
                return;
            case 5000:
                // waitDialog is only assigned in the 2000 case here, so 5000 expects a 2000 to
                // have come first.
                this.activity.waitDialog.dismiss();
                Intent intent2 = new Intent();
                intent2.putExtra("isChange", true);
                this.activity.setResult(103, intent2);
                settingCacheActivity.finish();
                return;
        }
    }


}
