/*
 * Handles the save choice from the long-press dialog. When external storage is mounted it shows
 * the saved toast and starts SaveImageTask on a new thread; otherwise it reports the card as
 * unavailable.
 */
package com.jalnorio.fzxxnew;

import android.content.DialogInterface;
import android.os.Environment;

class SaveDialogClickListener implements DialogInterface.OnClickListener {
	final ImageLongClickListener longClickListener;

	SaveDialogClickListener(ImageLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	/**
	 * which is not checked because the dialog offers only one item.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			longClickListener.pagerAdapter.activity.showToast("已保存到本地");
			Thread task = new Thread(new SaveImageTask(this));
			task.start();
		} else {
			longClickListener.pagerAdapter.activity.showToast("SD卡不可用");
		}

	}

}
