/*
 * Closes the AlertDialog passed in at construction when the view this listener is attached to is
 * clicked.
 */
package com.jalnorio.fzxxnew;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
	final JalnorioYunFileActiviy activity;
	final AlertDialog dialog;
	DialogDismissListener2(JalnorioYunFileActiviy activity, AlertDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
