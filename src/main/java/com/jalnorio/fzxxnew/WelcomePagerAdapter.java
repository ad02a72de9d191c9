/*
 * Pages a fixed list of prebuilt views for WelcomeActivity's pager. Each page object is the view
 * itself, added to the container when instantiated and removed when destroyed.
 */
package com.jalnorio.fzxxnew;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class WelcomePagerAdapter extends PagerAdapter {
	final WelcomeActivity activity;
	private List pages;

	public WelcomePagerAdapter(WelcomeActivity activity, List pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) pages.get(position)) ;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Comparing by identity works because instantiateItem returns the view itself as the page
		// key.
		return view == object ;
	}
	
}
