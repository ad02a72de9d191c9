/*
 * Back listener set on the teach plan selector; onBack closes it through LearnFragment's
 * closeSubFragment.
 */
package com.jalnorio.forum;

class TeachPlanListener implements BackListener2 {

    final LearnFragment fragment;


    TeachPlanListener(LearnFragment learnFragment) {
        super();
        fragment = learnFragment;
    }

    @Override
    public void onBack() {
        fragment.closeSubFragment();
    }

}
