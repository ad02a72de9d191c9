/*
 * Connects swipes of ActivityMyQuestion's pager to its tab row; only page selection matters.
 */
package com.jalnorio.fzxxnew;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab row of ActivityMyQuestion in step with the page the user swiped to.
 */
class MyQuestionPageChangeListener implements ViewPager.OnPageChangeListener {

	final ActivityMyQuestion activity;

	MyQuestionPageChangeListener(ActivityMyQuestion activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The position is passed on unchanged, so tab order must match page order.
		activity.selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
