/*
 * Clears the activity's menuShowing flag when the sliding menu finishes closing; paired with
 * MenuOpenedListener.
 */
package com.jalnorio.fzxxnew;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class MenuClosedListener implements SlidingMenu.OnClosedListener {
	
	final LeftAndRightActivity activity;

	MenuClosedListener(LeftAndRightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClosed() {
		activity.menuShowing = false;
	}

}
