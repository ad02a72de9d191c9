/*
 * Keeps the two tab labels of TeachSelectFragment in step with the ViewPager. The tab of the page
 * just selected gets the servicetab2_13_90 background and white text, and the other tab gets
 * servicetab1_13_90 and black text. Page 0 is the mustCourseTab page and page 1 the checkCourseTab
 * page, matching the view order built in the fragment.
 */
package com.jalnorio.forum;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.tsinghua.helper.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final TeachSelectFragment fragment;
	PageChangeListener(TeachSelectFragment f){
		fragment=f;
	}

	@Override
		public void onPageSelected(int position) {
			// Only pages 0 and 1 exist; any other index leaves both tabs unchanged. The scroll
			// callbacks need no action.
			if(position==0){
				fragment.mustCourseTab.setBackgroundResource(R.drawable.servicetab2_13_90);
				fragment.mustCourseTab.setTextColor(Color.WHITE);
				fragment.checkCourseTab.setBackgroundResource(R.drawable.servicetab1_13_90);
				fragment.checkCourseTab.setTextColor(Color.BLACK);
			}else if(position==1){
				fragment.checkCourseTab.setBackgroundResource(R.drawable.servicetab2_13_90);
				fragment.checkCourseTab.setTextColor(Color.WHITE);
				fragment.mustCourseTab.setBackgroundResource(R.drawable.servicetab1_13_90);
				fragment.mustCourseTab.setTextColor(Color.BLACK);
			}

		}

	@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


		}

	@Override
		public void onPageScrollStateChanged(int state) {

		}
};
