/*
 * When the update prompt's button is clicked, shows a horizontal progress dialog and starts a
 * DownloadThread, which reaches the dialog and the fragment through this listener.
 */
package com.jalnorio.forum;

import android.app.ProgressDialog;

import com.jalnorio.fzxxnew.view.PromptDialog;

class DownloadOnClickListener implements PromptDialog.OnBtClickListner {
    final SettingFragment owner;

    /**
     * Assigned before the thread starts, so the worker can send download progress to it and
     * dismiss it on failure.
     */
    ProgressDialog progressDialog;

    DownloadOnClickListener(SettingFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick() {
        progressDialog = new ProgressDialog(owner.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.show();
        new DownloadThread(this).start();
    }
}
