/*
 * Dialog button listener that closes the dialog it belongs to and takes no other action.
 */
package com.jalnorio.fzxxnew.yun;

import android.content.DialogInterface;

class NetFolderDismissListener implements android.content.DialogInterface.OnClickListener {
	final NetFolderActivity activity;

	NetFolderDismissListener(NetFolderActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
