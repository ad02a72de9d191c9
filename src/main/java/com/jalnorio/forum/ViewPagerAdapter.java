package com.jalnorio.forum;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class ViewPagerAdapter extends PagerAdapter
{

    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        viewgroup.removeView((View)views.get(i));
    }

    public int getCount()
    {
        return views.size();
    }

    public Object instantiateItem(ViewGroup viewgroup, int i)
    {
        // Each page is the prebuilt view itself, which is why isViewFromObject compares by
        // identity.
        viewgroup.addView((View)views.get(i), 0);
        return views.get(i);
    }

    public boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    private List views;

    final ScoreSelectFragment fragment;

    public ViewPagerAdapter(ScoreSelectFragment scoreselectfragment, List list)
    {
        super();
        fragment = scoreselectfragment;

        views = list;
    }
}
