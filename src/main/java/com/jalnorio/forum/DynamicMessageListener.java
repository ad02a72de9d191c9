/*
 * Back listener that hands each onBack call to closeSubFragment on the MessageListFragment it was
 * built with.
 */
package com.jalnorio.forum;

class DynamicMessageListener implements BackListener3 {

    final MessageListFragment fragment;


    DynamicMessageListener(MessageListFragment messageListFragment) {
        super();
        fragment = messageListFragment;
    }

    @Override
    public void onBack() {
        fragment.closeSubFragment();
    }

}
