package com.jalnorio.forum;

/**
 * Close callback used when the notice overlay opened with an empty listing.
 */
class NoticeCreateListener implements NoticeCallback {

    final MessageListFragment fragment;


    NoticeCreateListener(MessageListFragment messagelistfragment) {
        super();
        fragment = messagelistfragment;
    }

    @Override
    public void onComplete() {
        fragment.closeSubFragment();
    }
}
