/*
 * Notice callback that calls the fragment's closeSubFragment whenever onComplete fires.
 */
package com.jalnorio.forum;

class NoticeCreateListener implements NoticeCallback {

    final MessageListFragment fragment;


    NoticeCreateListener(MessageListFragment listFragment) {
        super();
        fragment = listFragment;
    }

    @Override
    public void onComplete() {
        fragment.closeSubFragment();
    }
}
