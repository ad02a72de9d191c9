/*
 * Backs a ViewPager with three Web_Mouse pages reused in rotation, so pager position p always
 * shows pages[p % 3]. The context must be a PPTActivity, because each page registers it as its
 * page-finished listener. loadAll loads one address into every page, while loadPair fills the two
 * pages next to the current one. The page count is effectively unbounded, and the same three views
 * are moved in and out of the pager.
 */
package com.jalnorio.ims.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorio.ims.PPTActivity;
import com.jalnorio.ims.view.Web_Mouse;

public class WebPagerAdapter extends PagerAdapter {

	private Context context;
	private Web_Mouse[] pages;
	
	public WebPagerAdapter(Context context, boolean first) {
		this.context = context;
		pages = new Web_Mouse[3];
		for(int i = 0; i < pages.length; i++) {
			pages[i] = new Web_Mouse(context);
			// The cast throws ClassCastException unless context is a PPTActivity.
			pages[i].setOnPageFinishedListener((PPTActivity)context);
		}
	}
	
	public Web_Mouse getPage(int page) {
		// Example: page 4 maps to pages[1].
		return pages[page % pages.length];
	}
	
	public void loadAll(String s) {
		for(int i = 0; i < pages.length; i++) {
			pages[i].getWeb().loadUrl(s);
		}
	}
	
	public void loadPair(String forward, String hide, int position) {
		// forward goes to the slot of position p - 1 and hide to the slot of p + 1; at position 0
		// there is no previous page, so that slot gets about:blank. Example: p = 4 loads forward
		// into pages[0] and hide into pages[2].
		if(position % pages.length == 0) {
			if(position > 0) {
				pages[2].getWeb().loadUrl(forward);
			} else {
				pages[2].getWeb().loadUrl("about:blank");
			}
			pages[1].getWeb().loadUrl(hide);
		} else if(position % pages.length == 1) {
			pages[0].getWeb().loadUrl(forward);
			pages[2].getWeb().loadUrl(hide);
		} else if(position % pages.length == 2) {
			pages[1].getWeb().loadUrl(forward);
			pages[0].getWeb().loadUrl(hide);
		}
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		// Only logs; the page stays attached and is moved by instantiateItem when its slot comes
		// round again.
		Log.e("tagg", "destroy item " + position );
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets paging go on indefinitely, with the modulo mapping reusing the
		// three views.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		Web_Mouse p = pages[position % pages.length];
		try {
			// A view can have only one parent, so it is detached first; otherwise addView throws
			// IllegalStateException.
			ViewGroup v = (ViewGroup) p.getParent();
			if(v != null) {
				v.removeView(p);
			}
			((ViewPager)container).addView(p, 0);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return p;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are returned as their own keys from instantiateItem, so identity comparison
		// matches them.
		return arg0 == arg1;
	}

}
