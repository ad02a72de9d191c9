/*
 * Pager adapter over a fixed list of views, with one page per view in list order.
 */
package com.jalnorio.forum;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class PlanPagerAdapter extends PagerAdapter {
	final TeachSelectFragment fragment;

	private List views;
	public PlanPagerAdapter(TeachSelectFragment fragment, List views){
		this.fragment = fragment;
		this.views = views;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page's key is the view itself, which is why isViewFromObject compares by identity.
		container.addView((View)views.get(position),0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

}
