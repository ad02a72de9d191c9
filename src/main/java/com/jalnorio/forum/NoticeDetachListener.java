/*
 * Notice callback that calls the fragment's closeSubFragment whenever onComplete fires.
 */
package com.jalnorio.forum;

class NoticeDetachListener implements NoticeCallback {

    final MessageListFragment fragment;


    NoticeDetachListener(MessageListFragment listFragment) {
        super();
        fragment = listFragment;
    }

    @Override
    public void onComplete() {
        fragment.closeSubFragment();
    }

}
