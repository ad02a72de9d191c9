/*
 * Action callback whose perform call is forwarded to the MessageListFragment's closeSubFragment.
 */
package com.jalnorio.forum;

class SysMessageListener implements ActionCallback2 {

    final MessageListFragment fragment;


    SysMessageListener(MessageListFragment listFragment) {
        super();
        fragment = listFragment;
    }

    @Override
    public void perform() {
        fragment.closeSubFragment();
    }
}
