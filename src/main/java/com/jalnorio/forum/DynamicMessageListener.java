package com.jalnorio.forum;

/**
 * Back callback from the dynamics overlay, which returns the hub to tab 0.
 */
class DynamicMessageListener implements BackListener3 {

    final MessageListFragment fragment;


    DynamicMessageListener(MessageListFragment messagelistfragment) {
        super();
        fragment = messagelistfragment;
    }

    @Override
    public void onBack() {
        fragment.closeSubFragment();
    }

}
