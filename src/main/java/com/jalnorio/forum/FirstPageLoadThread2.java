/*
 * Requests page 1 of the user's questions on a background thread, whatever pageIndex holds. It
 * uses the session user's first site code and passes fragment.questions to the loader.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.AppSession;

class FirstPageLoadThread2 extends Thread {
    final MyQuestionFragment2 fragment;

    FirstPageLoadThread2(MyQuestionFragment2 fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.questionLoader.loadMyQuestions("1",
                String.valueOf(fragment.pageSize), "myquestion",
                AppSession.currentUser.sites[0].code, fragment.courseId, "",
                AppSession.currentUser.userId, fragment.questions);
    }
}
