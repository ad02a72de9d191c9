/*
 * Dialog button listener that dismisses the dialog and posts message 4, with the chosen position
 * as arg1, to the account activity's handler.
 */
package com.jalnorio.fzxxnew;

import android.content.DialogInterface;
import android.os.Message;

class MessageClickListener implements DialogInterface.OnClickListener {
	final AccountActivity activity;
	final int position;

	MessageClickListener(AccountActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Message msg = activity.handler.obtainMessage(4,
				position, 0);
		activity.handler.sendMessage(msg);

	}
}
