/*
 * OK handler for the new-folder dialog. It trims the typed name and ignores it if blank. Otherwise
 * it joins the name to the remote path at pathStack index 0 and asks the activity to create that
 * folder.
 */
package com.jalnorio.fzxxnew.yun;

import android.content.DialogInterface;
import android.widget.EditText;

class NetFolderCreateListener implements android.content.DialogInterface.OnClickListener {
	final NetFolderActivity activity;
	final EditText input;
	
	NetFolderCreateListener(NetFolderActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	public void onClick(DialogInterface dialog, int which) {
		String name = input.getText().toString().trim();
		if (!name.isEmpty()) {
			String parent = (String)activity.pathStack.get(0);
			// An empty parent gives the bare name; otherwise exactly one slash joins them, e.g.
			// "docs" under "/a" or "/a/" gives "/a/docs".
			String absDir = parent.isEmpty() ? name : (parent.endsWith("/") ? parent + name : parent + "/" + name);
			activity.createFolder(absDir);
		}
	}
}
