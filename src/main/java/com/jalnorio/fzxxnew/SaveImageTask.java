/*
 * Background job that downloads the thumbnail URL in scaleImages at the long-pressed position and
 * hands the bytes to the activity for saving.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.course.HttpUtil;

class SaveImageTask implements Runnable {

	final SaveDialogClickListener dialogListener;

	SaveImageTask(SaveDialogClickListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	public void run() {
		try {
			// The file name keeps its leading slash, so a path ending in a/b.jpg gives /b.jpg; a
			// string with no slash throws and is caught.
			String category = dialogListener.longClickListener.pagerAdapter.activity.scaleImages
					[dialogListener.longClickListener.position];
			byte[] imageBytes = HttpUtil
					.downloadBytes(category);
			if (imageBytes != null) {
				dialogListener.longClickListener.pagerAdapter.activity.saveImage(
						imageBytes,
						category.substring(category.lastIndexOf("/"),
								category.length()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
