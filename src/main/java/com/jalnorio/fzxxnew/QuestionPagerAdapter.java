package com.jalnorio.fzxxnew;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalnorio.forum.MyQuestionFragment;
import com.jalnorio.forum.NewQuestionFragment;

/**
 * Three fixed pages, each built with the activity's courseId.
 */
class QuestionPagerAdapter extends FragmentStatePagerAdapter
{
    final ActivityGetQuestion question;
    private Fragment fragments[];

    public QuestionPagerAdapter(ActivityGetQuestion activity, FragmentManager fragmentManager)
    {
        super(fragmentManager);
        fragments = new Fragment[3];
        question = activity;
    }

    public int getCount()
    {
        return 3;
    }

    /**
     * The first call creates all three fragments whatever position is, and later calls reuse them. position must
     * be 0 to 2. Pages 1 and 2 share a class and differ only by index.
     */
    public Fragment getItem(int position)
    {
        if(fragments[0] == null)
            fragments[0] = NewQuestionFragment.newInstance(0, question.courseId);
        if(fragments[1] == null)
            fragments[1] = MyQuestionFragment.newInstance(1, question.courseId);
        if(fragments[2] == null)
            fragments[2] = MyQuestionFragment.newInstance(2, question.courseId);
        return fragments[position];
    }
}
