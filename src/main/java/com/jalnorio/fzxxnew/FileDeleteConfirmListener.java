/*
 * Runs when a delete prompt is confirmed: it hides the open button, shows the progress layout with
 * a deleting message, and then calls the activity's deleteFile.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

import com.jalnorio.fzxxnew.view.PromptDialog;

class FileDeleteConfirmListener implements PromptDialog.OnBtClickListner {
	final JalnorioYunFileActiviy activity;
	FileDeleteConfirmListener(JalnorioYunFileActiviy activity){
		this.activity = activity;
	}

	@Override
	public void onClick() {
		this.activity.openButton.setVisibility(View.GONE);
		this.activity.progressLayout.setVisibility(View.VISIBLE);
		activity.progressText.setText("文件删除中...");
		this.activity.deleteFile();
	}

}
