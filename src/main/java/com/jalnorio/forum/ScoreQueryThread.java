package com.jalnorio.forum;

/**
 * Loads courses off the main thread, reading the fragment's current paging and list fields.
 */
class ScoreQueryThread extends Thread {
    final CourseListFragment fragment;

    ScoreQueryThread(CourseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.dataLoader.loadCourseList(fragment.pageIndex, fragment.maxCount, fragment.filteredCourses,
                fragment.allCourseItems, fragment.courseStatusMap, "", "");
    }
}
