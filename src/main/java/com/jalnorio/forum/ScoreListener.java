package com.jalnorio.forum;

/**
 * Score overlay callback that closes the overlay and returns to tab 0.
 */
class ScoreListener implements ActionCallback {

    final LearnFragment fragment;


    ScoreListener(LearnFragment learnfragment) {
        super();
        fragment = learnfragment;
    }

    @Override
    public void onAction() {
        fragment.closeSubFragment();
    }
}
