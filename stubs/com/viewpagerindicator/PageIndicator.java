// Stand-in for ViewPagerIndicator's PageIndicator: an indicator that follows a ViewPager's pages;
// update() redraws it after the pager's adapter has changed its page count.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);

	void setCurrentItem(int item);

	/**
	 * The real interface calls this notifyDataSetChanged.
	 */
	void update();
}
