/*
 * Runs after the user confirms a delete by removing the image at the stored position from the
 * activity's list, then refreshes the pager and its indicator.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.view.PromptDialog;

class DeleteConfirmListener implements PromptDialog.OnBtClickListner {
	
	final ImagePagerLocalActivity activity;
	final int position;

	DeleteConfirmListener(ImagePagerLocalActivity activity,int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick() {
		if (activity.imageUrls.size() > 1) {
			AppLog.info("ImagePagerLocalActivity","删除的页码为:" + position);
			activity.imageUrls.remove(position);
			activity.adapter.notifyDataSetChanged();
			activity.indicator.update();
		} else {
			// With only one image left, removing it empties the list, so the activity returns its
			// result instead of showing an empty pager.
			activity.imageUrls.remove(position);
			activity.returnResult();
		}
	}
}
