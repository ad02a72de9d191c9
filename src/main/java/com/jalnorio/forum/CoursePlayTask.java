/*
 * Runs on a Timer thread and sweeps the fragment's filtered course maps on each tick. For each
 * course it may start loading a study record, with the fragment's loadingFlag letting only one
 * such load begin. When HttpUtil.getNetworkType returns 1, it may also start one background
 * download. The fragment's refreshFlag and selectedCourse tie a download start to its later stop.
 * Because all three live on the fragment, this task and the fragment's own code share them.
 */
package com.jalnorio.forum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.course.HttpUtil;

/**
 * Timer task that walks the filtered courses on each tick. It starts at most one background
 * download and stops it once isCourseDownloaded returns true for the selected course.
 */
class CoursePlayTask extends TimerTask {

    /**
     * Every flag and course this task reads or writes lives on this fragment, shared with code
     * running on other threads.
     */
    final CourseListFragment fragment;

    CoursePlayTask(CourseListFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        // Catching everything keeps an exception from escaping run(), which would end the Timer's
        // thread and stop all later ticks.
        try {
            if (fragment.filteredCourses != null) {
                // Entries are raw maps, and a null entry is skipped. An exception anywhere ends
                // the loop for this tick only.
                for (LinkedHashMap courseInfo : (ArrayList<LinkedHashMap>) fragment.filteredCourses) {

                    if (courseInfo != null) {
                        // A map without a "course" entry yields null here, and the first
                        // dereference of it throws into the catch below.
                        CourseInfo course = (CourseInfo) courseInfo.get("course");

                        if (!fragment.loadingFlag) {
                            boolean startFlag = fragment.hasSavedRecord(course.name);

                            if (!startFlag) {
                                // Set before loadStudyRecord so later items and ticks skip this branch
                                // until the flag is cleared.
                                fragment.loadingFlag = true;

                                fragment.loadStudyRecord(course);
                            }
                        }

                        //开始下载课程
                        if (!fragment.isCourseDownloaded(course) && !fragment.refreshFlag && 1 == HttpUtil.getNetworkType(fragment.getActivity()) && StringUtils.isNotBlank(course.torrentUrl) && course.torrentUrl.endsWith(".wat")) {
                            // Reached only for a course not yet downloaded whose torrentUrl is
                            // non-blank and ends in ".wat", and only while no download is in
                            // flight (refreshFlag false).
                            AppSession.sessionInfo.startDownload(course, "", true);
                            fragment.selectedCourse = course;
                            // From here on, later items and ticks skip the start branch until the
                            // completion check below clears the flag.
                            fragment.refreshFlag = true;

                        }
                        // Checked on every item, so completion is noticed on whichever item the
                        // loop is at; stopDownload is keyed by the selected course's torKey.
                        if (fragment.selectedCourse != null && fragment.isCourseDownloaded(fragment.selectedCourse)) {
                            AppSession.sessionInfo.stopDownload(fragment.selectedCourse.torKey);
                            fragment.selectedCourse = null;
                            fragment.refreshFlag = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Logged under the fragment's tag, so errors from this task appear with the fragment's
            // own.
            AppLog.error("CourseListFragment", e.toString());
        }

    }
}
