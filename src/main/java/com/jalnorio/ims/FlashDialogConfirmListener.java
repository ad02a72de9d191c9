/*
 * Dialog button handler holding its PPTActivity2. A click dismisses the dialog before finishing
 * the activity, so no dialog stays attached to the closing window.
 */
package com.jalnorio.ims;

import android.content.DialogInterface;

/**
 * "OK" of the flash-plugin notice: the slides cannot be shown, so the player closes.
 */
class FlashDialogConfirmListener implements DialogInterface.OnClickListener {

	final PPTActivity2 activity;

	FlashDialogConfirmListener(PPTActivity2 act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
