/*
 * Callback set on the score selector; onAction returns LearnFragment to its main view through
 * closeSubFragment.
 */
package com.jalnorio.forum;

class ScoreListener implements ActionCallback {

    final LearnFragment fragment;


    ScoreListener(LearnFragment learnFragment) {
        super();
        fragment = learnFragment;
    }

    @Override
    public void onAction() {
        fragment.closeSubFragment();
    }
}
