package com.jalnorio.fzxxnew;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.jalnorio.forum.SettingFragment;
import com.jalnorio.fzxxnew.course.SettingsPrefs;

import java.io.File;
import java.util.LinkedList;

/**
 * On confirm it starts the settings thread, shows a spinner dialog that cannot be cancelled, and
 * works out the storage root for app files. If that root differs from the saved path, it saves the
 * new one and runs the sync in the background. Otherwise onSettingsSaved is called directly. After
 * that it notifies SettingFragment's handler, when one exists, and closes the dialog.
 */
class StorageConfigListener implements DialogInterface.OnClickListener {

    final MainFragmentActivity activity;

    StorageConfigListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        this.activity.startSettingsThread();

        // This code never dismisses the spinner, and because it cannot be cancelled, it stays up
        // until other activity code closes it.
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setTitle("提示");
        this.activity.progressDialog.setMessage("加载配置文件,请稍等....");
        this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.activity.progressDialog.setCancelable(false);
        this.activity.progressDialog.show();
        //获取路径
        if (Build.VERSION.SDK_INT < 19 || Environment.isExternalStorageRemovable()) {
            //安卓4.4 之前,或主存储可移除
            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String hisPath = SettingsPrefs.getPrefString(
                    SettingsPrefs.SETTINGS_NAME,
                    SettingsPrefs.KEY_PATH, this.activity);
            //判断路径是否改变
            if (!hisPath.equals(storagePath)) {
                SettingsPrefs.putPrefString(
                        SettingsPrefs.SETTINGS_NAME,
                        SettingsPrefs.KEY_PATH,
                        storagePath, this.activity);
                // A changed path triggers a new sync for that path, while an unchanged one skips
                // straight to onSettingsSaved.
                this.activity.runSyncInBackground(storagePath);
            } else {
                //路径未发生变化
                this.activity.onSettingsSaved();
            }
        } else if (Build.VERSION.SDK_INT >= 19 && !Environment.isExternalStorageRemovable()) {
            LinkedList<String> pathList = new LinkedList<String>();
            // One app-specific dir is returned per storage volume, and null entries for volumes
            // that are not mounted are skipped.
            File[] files = this.activity.getExternalFilesDirs(null);
            for (int i1 = 0; i1 < files.length; i1++) {
                if (!(files[i1] == null) && !"".equals(files[i1])) {
                    String path1 = files[i1].getAbsolutePath();
                    // The root is the text before the last "/Android", so
                    // "/storage/emulated/0/Android/data/p/files" gives "/storage/emulated/0".
                    int firstResult = path1.lastIndexOf("/Android");
                    String storagePath = path1.substring(0, firstResult);
                    //判断是否有写入权限
                    if (this.activity.isDirWritable(storagePath)) {
                        //在0位置上加入
                        pathList.add(0, storagePath);
                    } else {
                        // A root that cannot be written is replaced by its full app-specific dir
                        // at index 1, or at the end of a shorter list.
                        pathList.add(Math.min(1, pathList.size()), path1);
                    }
                }
            }

            // Index 1 is used; with fewer paths the primary storage root, as
            // StorageUtils.getStorageRoot gives it.
            if (pathList != null) {
                // With a writable internal dir and a read-only card dir, the list is [internal
                // root, full card dir], so the card's app dir is picked. With both writable, the
                // list is [card root, internal root], so the internal root is picked.
                String path1 = pathList.size() > 1 ? (String) pathList.get(1)
                        : Environment.getExternalStorageDirectory().getAbsolutePath();
                if (!TextUtils.isEmpty(path1)) {
                    String hisPath = SettingsPrefs.getPrefString(
                            SettingsPrefs.SETTINGS_NAME,
                            SettingsPrefs.KEY_PATH, this.activity);
                    //先判断路径是否改变
                    if (!hisPath.equals(path1)) {
                        //保存文件存储路径
                        SettingsPrefs.putPrefString(
                                SettingsPrefs.SETTINGS_NAME,
                                SettingsPrefs.KEY_PATH,
                                path1, this.activity);
                        // This follows the same rule as above: a new path is saved and synced, and
                        // an unchanged one only calls onSettingsSaved.
                        this.activity.runSyncInBackground(path1);
                    } else {
                        //路径未发生变化
                        this.activity.onSettingsSaved();
                    }
                }
            }
        }

        Handler updateHandler = SettingFragment.updateHandler;
        if (updateHandler != null) {
            // Message 1 is sent only when SettingFragment has set its handler, so the call is
            // skipped when that screen has not registered one.
            updateHandler.sendEmptyMessage(1);
        }

        dialogInterface.dismiss();
    }
}
