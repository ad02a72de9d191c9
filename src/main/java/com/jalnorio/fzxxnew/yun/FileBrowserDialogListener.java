/*
 * Dialog button listener that closes the file browser with quit(false), whichever button was
 * pressed.
 */
package com.jalnorio.fzxxnew.yun;

import android.content.DialogInterface;

class FileBrowserDialogListener implements DialogInterface.OnClickListener {
	final FileBrowser browser;
	
	FileBrowserDialogListener(FileBrowser browser) {
		this.browser = browser;
	}

	public void onClick(DialogInterface dialog, int which) {
		browser.quit(false);
	}
}
