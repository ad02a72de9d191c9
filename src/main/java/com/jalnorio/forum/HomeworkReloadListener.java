package com.jalnorio.forum;

import com.handmark.pulltorefresh.library.p;

class HomeworkReloadListener implements p
{
	private CourseListFragment fragment;

	HomeworkReloadListener(CourseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(final com.handmark.pulltorefresh.library.g paramPullToRefreshBase)
	{
		// Pulling the course list reloads the courses with refresh set.
		fragment.loadCourses(true);
	}
}
