package com.jalnorio.forum;

/**
 * Loads courses off the main thread, reading the fragment's current paging and list fields. The
 * shown list (filteredCourses) is rebuilt by the handler on the main thread, so it is not handed
 * to the loader's thread.
 */
class ScoreQueryThread extends Thread {
    final CourseListFragment fragment;

    ScoreQueryThread(CourseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.dataLoader.loadCourseList(fragment.pageIndex, fragment.maxCount, new java.util.ArrayList(),
                fragment.allCourseItems, fragment.courseStatusMap, "", "");
    }
}
