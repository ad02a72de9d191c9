/*
 * Action callback whose perform call is forwarded to the MessageListFragment's closeSubFragment.
 */
package com.jalnorio.forum;

class LessonMessageListener implements ActionCallback2 {


    final MessageListFragment fragment;


    LessonMessageListener(MessageListFragment messageListFragment) {
        super();
        fragment = messageListFragment;
    }

    @Override
    public void perform() {
        fragment.closeSubFragment();
    }
}
