/*
 * Reacts to a pick in the course-type ListDialog. The chosen MyCourseType's name becomes the
 * fragment's selectedSite and the first tab's label, and the course list is refiltered. The
 * dialog's current item is moved only when the position differs from pageCount, which then
 * remembers it.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.domain.MyCourseType;
import com.jalnorio.fzxxnew.view.ListDialog;

import java.util.List;

class CourseTypeClickListener implements ListDialog.onItemClickListener
{
    final CourseListFragment fragment;
    final List types;

    CourseTypeClickListener(CourseListFragment fragment, List types)
    {
        this.fragment = fragment;
        this.types = types;
    }

    @Override
    public void onItemClick(int position)
    {
        MyCourseType temp = (MyCourseType)types.get(position);
        fragment.selectedSite = temp.name;
        fragment.tabViews[0].setText(temp.name);
        fragment.filterCourses(fragment.selectedMajor, fragment.selectedSite);
        if(fragment.pageCount != position)
        {
            fragment.pageCount = position;
            fragment.checkCourseDialog.setCurrent(position);
        }
    }
}
