/*
 * Asks the activity to confirm deleting whichever image page the pager shows at the moment of the
 * tap.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	
	final ImagePagerLocalActivity activity;

	DeleteClickListener(ImagePagerLocalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int currentItem = activity.viewPager.getCurrentItem();
		activity.confirmDelete(currentItem);
	}
}
