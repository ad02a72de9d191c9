/*
 * Confirm-button handler of the new-folder dialog. It joins the typed name onto the activity's
 * current directory and asks the activity to create it. The dialog closes on both outcomes, with a
 * toast for success or failure.
 */
package com.jalnorio.fzxxnew;

import android.widget.EditText;

import com.jalnorio.fzxxnew.view.BaseDialog;

import java.io.File;

class FolderCreateListener implements BaseDialog.OnBtClickListner {
    final SettingCacheActivity activity;
    final EditText nameInput;
    final BaseDialog dialog;

    FolderCreateListener(SettingCacheActivity settingCacheActivity, EditText editText, BaseDialog baseDialog) {
        this.activity = settingCacheActivity;
        this.nameInput = editText;
        this.dialog = baseDialog;
    }

    @Override
    public void onClick() {
        String name = nameInput.getText().toString();
        // For example, name docs with currentDir /sd gives /sd/docs.
        if (activity.createDirectory(String.valueOf(activity.currentDir) + File.separator + name)) {
            dialog.dismiss();
            activity.showToast("文件夹创建成功", true);
            // Only on success does it navigate to the current directory again, re-showing it after
            // the folder was made.
            activity.navigateTo(activity.currentDir);
            return;
        }
        dialog.dismiss();
        activity.showToast("文件夹创建失败", true);
    }
}
