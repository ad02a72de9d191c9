package com.jalnorio.forum;

/**
 * Closes the teaching-plan overlay when it reports back.
 */
class TeachPlanListener implements BackListener2 {

    final LearnFragment fragment;


    TeachPlanListener(LearnFragment learnfragment) {
        super();
        fragment = learnfragment;
    }

    @Override
    public void onBack() {
        fragment.closeSubFragment();
    }

}
