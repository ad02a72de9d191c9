/*
 * Confirms a rename from the dialog's text field. An empty name does nothing, and a name equal to
 * the current fileName ignoring case only shows a toast. Any other name shows the progress layout,
 * starts the rename task with dirPath/newName and closes the dialog.
 */
package com.jalnorio.fzxxnew;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class FileRenameConfirmListener implements View.OnClickListener {
	final JalnorioYunFileActiviy activity;
	final EditText nameEdit;
	final AlertDialog dialog;
	FileRenameConfirmListener(JalnorioYunFileActiviy activity, EditText nameEdit, AlertDialog dialog){
		this.activity = activity;
		this.nameEdit = nameEdit;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if(!nameEdit.getText().toString().isEmpty())
		{
			if(activity.fileName.equalsIgnoreCase(nameEdit.getText().toString())){
				activity.showToast("文件名相同...");
			} else {
				activity.progressLayout.setVisibility(View.VISIBLE);
				activity.progressText.setText("重命名...");
				activity.startRenameTask(activity.dirPath + "/" + nameEdit.getText().toString());
				this.dialog.dismiss();
			}

		}
	}

}
