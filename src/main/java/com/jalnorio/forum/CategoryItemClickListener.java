/*
 * Handles a pick in a course type list dialog. The chosen MyCourseType's name becomes the owner's
 * selected major and labels its second tab, and the courses are filtered again using it and the
 * current site.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.domain.MyCourseType;

import java.util.List;

class CategoryItemClickListener implements com.jalnorio.fzxxnew.view.ListDialog.onItemClickListener {
	final CourseListFragment owner;
	final List terms;

	CategoryItemClickListener(CourseListFragment courseListFragment,List list){
		owner=courseListFragment;
		terms=list;
	}

	@Override
		public void onItemClick(int position) {
			MyCourseType courseType = (MyCourseType)terms.get(position);
			owner.selectedMajor = courseType.name;
			owner.tabViews[1].setText(courseType.name);
			owner.filterCourses(courseType.name, owner.selectedSite);
			// Only a position different from the stored one updates the offset and the dialog's
			// current item.
			if(owner.pageOffset!=position){
				owner.pageOffset=position;
				owner.courseTypeDialog.setCurrent(position);
			}

		}
}
