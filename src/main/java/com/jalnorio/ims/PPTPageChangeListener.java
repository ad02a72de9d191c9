/*
 * Keeps the PPT page state in step with the ViewPager. The pager position only gives the swipe
 * direction: each selection moves pageIndex one step through pages, bounces the pager back when
 * that step leaves the list, and otherwise swaps in the new page's web view and image, seeks the
 * audio, sets neighbour URLs and records time spent on the page being left.
 */
package com.jalnorio.ims;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.jalnorio.ims.item.ListItem;
import com.jalnorio.ims.view.Web_Mouse;

class PPTPageChangeListener implements
		ViewPager.OnPageChangeListener {
	final PPTActivity activity;
	
	PPTPageChangeListener(PPTActivity pptActivity) {
		super();
		activity = pptActivity;
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}
	
	@Override
	public void onPageScrolled(int position1, float positionOffset,
			int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		Log.e("tagg", "to view " + position);
		if(activity.selectedIndex == position) {
			return;
		}
		int previousIndex = activity.pageIndex;

		if(position > activity.selectedIndex) {
			activity.pageIndex++;
		}
		else {
			activity.pageIndex--;
		}
		activity.selectedIndex = position;
		// Stepping past either end moves the pager one place back; the resulting onPageSelected
		// call steps pageIndex back into range, e.g. -1 returns to 0.
		if(activity.pageIndex < 0) {
			activity.viewPager.setCurrentItem(position+1);
		} 
		else if(activity.pageIndex >= activity.pages.size()){
			activity.viewPager.setCurrentItem(position-1);
		}
		else {

			int newPageIndex = activity.pageIndex;

			// load image
			Web_Mouse viewImg = activity.pagerAdapter.getMouse(position);
			activity.webView = viewImg.getWeb();
			activity.webView.invalidate();
			activity.mouseImage = viewImg.getImage();
			
			// seek audio
			int time = (int) ((ListItem) activity.pages.get(activity.pageIndex)).time + 5;
			// The seek aims 5 past the page's start time, e.g. a page at 120 asks findSeekPosition
			// for 125.
			int seekTime = activity.findSeekPosition(time);
			activity.player.seekTo(seekTime);
			
			// generate adjacent page links
			String previous, next;
			// The first and last pages get about:blank for their missing neighbour.
			if(activity.pageIndex == 0)
				previous = "about:blank";
			else previous = activity.basePath + "/"
					+ ((ListItem) activity.pages.get(activity.pageIndex - 1)).getFile();
			
			if(activity.pageIndex == activity.pages.size() - 1)
				next = "about:blank";
			else next = activity.basePath + "/"
					+ ((ListItem) activity.pages.get(activity.pageIndex + 1)).getFile();
			
			activity.pageFile = activity.basePath + "/"
					+ ((ListItem) activity.pages.get(activity.pageIndex)).getFile();
			
			activity.pagerAdapter.setPageUrls(previous, next,
					activity.selectedIndex);
			// pageIndex is set back to the page being left while recordProgress and jumpToImage
			// run, and only afterwards moves to the new page.
			activity.pageIndex = previousIndex;
			
			// Elapsed time is measured from pageStartTime, which is restarted just below for the
			// new page.
			activity.pageElapsed = System.currentTimeMillis() - activity.pageStartTime;
			if(activity.currentItem != null) {
				Log.e("tagg", "add in listener");
				activity.recordProgress(activity.pageElapsed);
			}
			activity.pageStartTime = System.currentTimeMillis();

			activity.jumpToImage(((ListItem) activity.pages.get(newPageIndex)).getImage());
			activity.pageIndex = newPageIndex;
		}
	}
}
