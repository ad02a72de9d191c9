/*
 * Requests the page named by the fragment's current pageIndex on a background thread; a pull-up
 * has already advanced that value. All other arguments match the first-page load.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.AppSession;

class NextPageLoadThread2 extends Thread {
    final MyQuestionFragment2 fragment;

    NextPageLoadThread2(MyQuestionFragment2 fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.questionLoader.loadMyQuestions(
                String.valueOf(fragment.pageIndex),
                String.valueOf(fragment.pageSize), "myquestion",
                AppSession.currentUser.sites[0].code, fragment.courseId, "",
                AppSession.currentUser.userId, fragment.questions);
    }

}
