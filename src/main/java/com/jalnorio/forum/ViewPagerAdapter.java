/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem adds the view for a
 * position to the container and returns that same view as the page key, and destroyItem removes
 * it. Because the key is the view itself, isViewFromObject compares by identity.
 */
package com.jalnorio.forum;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class ViewPagerAdapter extends PagerAdapter
{

    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)views.get(position));
    }

    public int getCount()
    {
        return views.size();
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
        // The view is inserted at index 0; the pager arranges pages by position, not by child
        // order.
        container.addView((View)views.get(position), 0);
        return views.get(position);
    }

    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    /**
     * The list is stored as given, not copied, so the page count follows the caller's list; a
     * change to it needs notifyDataSetChanged.
     */
    private List views;

    final ScoreSelectFragment fragment;

    public ViewPagerAdapter(ScoreSelectFragment scoreFragment, List pageViews)
    {
        super();
        fragment = scoreFragment;

        views = pageViews;
    }
}
