/*
 * A pull-to-refresh listener that asks the given course list fragment to reload its courses, with
 * the refresh flag set, on each pull.
 */
package com.jalnorio.forum;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HomeworkReloadListener implements PullToRefreshBase.OnRefreshListener<ListView>
{
	private CourseListFragment fragment;

	HomeworkReloadListener(CourseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView)
	{
		fragment.loadCourses(true);
	}
}
