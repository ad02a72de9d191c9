/*
 * Two-page pager adapter for ActivityMyQuestion. Each page is a MyQuestionFragment2 built with its
 * page index and the activity's courseId.
 */
package com.jalnorio.fzxxnew;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalnorio.forum.MyQuestionFragment2;

class MyQuestionPagerAdapter extends FragmentStatePagerAdapter
{
    final ActivityMyQuestion question;
    private Fragment fragments[];

    public MyQuestionPagerAdapter(ActivityMyQuestion activity, FragmentManager fragmentManager)
    {
        super(fragmentManager);
        // Fragments are cached in this array, so courseId is read only when the pages are first
        // created. A later change to it does not reach existing pages.
        fragments = new Fragment[2];
        question = activity;
    }

    public int getCount()
    {
        return 2;
    }

    /**
     * Both fragments are created on the first call and reused after that. position must be 0 or 1.
     */
    public Fragment getItem(int position)
    {
        if(fragments[0] == null)
            fragments[0] = MyQuestionFragment2.newInstance(0, question.courseId);
        if(fragments[1] == null)
            fragments[1] = MyQuestionFragment2.newInstance(1, question.courseId);
        // Any position other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }
}
