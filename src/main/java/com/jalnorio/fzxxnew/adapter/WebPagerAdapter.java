/*
 * Builds every slide's Web_Mouse page up front, each from basePath plus the item's image name, and
 * hands the pages to the ViewPager on demand. instantiateItem moves a page into the container and
 * starts its web load only the first time. destroyItem just detaches the page, so the page object
 * and its loaded content are kept for reuse. Pages are matched to pager objects by identity.
 */
package com.jalnorio.fzxxnew.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorio.ims.PPTActivity2;
import com.jalnorio.ims.VideoSize;
import com.jalnorio.ims.item.ListItem;
import com.jalnorio.ims.view.Web_Mouse;

import java.util.LinkedList;
import java.util.List;

/**
 * Slide pager of PPTActivity2: one Web_Mouse per list item, at the same index in getActiveViews()
 * and tagged with its position. A page loads basePath/file when the pager first shows it.
 */
public class WebPagerAdapter extends PagerAdapter {

	private LinkedList<Web_Mouse> activeViews = new LinkedList<Web_Mouse>();
	private List items;
	private String basePath;
	private boolean[] loaded;

	public WebPagerAdapter(PPTActivity2 activity, VideoSize[] sizes, List items, String basePath,
			boolean isSwf, int option) {
		this.items = items;
		this.basePath = basePath;
		// One flag per item, indexed like activeViews, recording whether that page has started
		// loading.
		loaded = new boolean[items.size()];
		for (int i = 0; i < items.size(); i++) {
			ListItem item = (ListItem) items.get(i);
			Web_Mouse page = new Web_Mouse(activity, sizes, isSwf, basePath + "/" + item.image);
			page.setTag(i);
			activeViews.add(page);
		}
	}

	/** Every page, indexed by position. */
	public LinkedList getActiveViews() {
		return activeViews;
	}

	/** Lets every page rescale to the new orientation. */
	public void onConfigurationChanged() {
		for (Web_Mouse page : activeViews) {
			page.ConfigurationChanged();
		}
	}

	@Override
	public int getCount() {
		return activeViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Web_Mouse page = activeViews.get(position);
		// A View can have only one parent, and addView throws if the page is still attached
		// elsewhere, so it is detached first.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		// The flag is set before loading, so a page added again after destroyItem is not loaded a
		// second time.
		if (!loaded[position]) {
			loaded[position] = true;
			page.loadWebUrl(basePath + "/" + ((ListItem) items.get(position)).file);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page stays in activeViews, so the next instantiateItem for this position reuses it.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
