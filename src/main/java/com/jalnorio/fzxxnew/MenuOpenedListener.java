/*
 * Sets the activity's menuShowing flag when the sliding menu finishes opening; paired with
 * MenuClosedListener.
 */
package com.jalnorio.fzxxnew;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class MenuOpenedListener implements SlidingMenu.OnOpenedListener {
	
	final LeftAndRightActivity activity;

	MenuOpenedListener(LeftAndRightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpened() {
		activity.menuShowing = true;
	}

}
