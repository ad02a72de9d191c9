/*
 * Connects swipes of ActivityGetQuestion's pager to its tab row; only page selection matters.
 */
package com.jalnorio.fzxxnew;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab row of ActivityGetQuestion in step with the page the user swiped to.
 */
class QuestionPageChangeListener implements ViewPager.OnPageChangeListener {

	final ActivityGetQuestion activity;

	QuestionPageChangeListener(ActivityGetQuestion activity) {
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
