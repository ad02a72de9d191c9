/*
 * A Runnable that, when run, slides the menu away to reveal the main content.
 */
package com.jalnorio.fzxxnew;

class ShowContentRunnable implements Runnable {
	
	final LeftAndRightActivity activity;

	ShowContentRunnable(LeftAndRightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.getSlidingMenu().showContent();
	}

}
