/*
 * Relays FileDeleter progress for a CacheDeleteTask to the settings-cache activity's handler.
 * Every progress code goes out as message 1000. When the code reaches the task's total, it first
 * does the completion steps: it closes the progress dialog, sends 2000, repoints
 * ServerUrls.extraUrl and restarts nginx. onFinish instead closes the dialog and sends 3000.
 */
package com.jalnorio.fzxxnew;

import android.util.Log;

import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.course.FriendListener;
import com.jalnorio.fzxxnew.course.NginxManager;

class DeleteProgressCallback implements FriendListener {
    final CacheDeleteTask task;

    DeleteProgressCallback(CacheDeleteTask task) {
        this.task = task;
    }

    @Override
    public void onFinish() {
        task.activity.progressDialog.dismiss();
        task.activity.handler.sendEmptyMessage(3000);
    }

    @Override
    public void onFinishWithCode(int code) {
        Log.d("SettingCacheActivity", "删除进度" + code + "%" + task.total);
        // A code equal to total means every file is gone. The handler gets 2000, extraUrl moves to
        // the new path's JalnorioCommon folder, and nginx restarts.
        if (code == task.total) {
            task.activity.progressDialog.dismiss();
            task.activity.handler.obtainMessage(2000, code, 0).sendToTarget();
            Log.d("SettingCacheActivity", task.total + "=" + code + "文件删除完成开始CP配置文件");
            ServerUrls.extraUrl = task.activity.currentPath + "/JalnorioCommon";
            NginxManager nginxManager = new NginxManager(task.activity, task.activity.handler);
            nginxManager.restartNginx(true);
        }
        // This runs after the completion branch as well, so for the final code the handler
        // receives 2000 first and then 1000.
        task.activity.handler.obtainMessage(1000, code, 0).sendToTarget();
    }
}
