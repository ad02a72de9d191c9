/*
 * On start, runs owner.dataLoader.loadCategories with the owner's checkCourseTypes and mustCourses
 * on this separate thread.
 */
package com.jalnorio.forum;

class RequestThread extends Thread {
    final CourseListFragment owner;

    RequestThread(CourseListFragment outer) {
        owner = outer;
    }

    @Override
    public void run() {
        owner.dataLoader.loadCategories(
                owner.checkCourseTypes, owner.mustCourses);
    }
}
