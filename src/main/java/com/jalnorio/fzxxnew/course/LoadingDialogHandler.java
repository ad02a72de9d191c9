/*
 * Handles the delayed message 1 posted by LoadingDialog.showDialog by changing the text of the
 * shared dialog, but only while it is still showing. Other codes are ignored.
 */
package com.jalnorio.fzxxnew.course;

import android.os.Handler;
import android.os.Message;

final class LoadingDialogHandler extends Handler {
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if (LoadingDialog.dialog != null && LoadingDialog.dialog.isShowing()) {
				LoadingDialog.dialog.setMessage("马上要加载完毕了，请您稍等...");
			}
			break;
		}
	}
}
