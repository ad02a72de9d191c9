/*
 * Reacts to the fail-only checkbox. It stores the flag on the score fragment, saves it under the
 * key "fail" when preferences exist, and filters the loaded scores again together with the
 * semester checkbox's current state.
 */
package com.jalnorio.forum;

import android.widget.CompoundButton;

class FailCheckListener implements CompoundButton.OnCheckedChangeListener {
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        fragment.failOnly = z;
        if (fragment.prefs != null) {
            fragment.prefs.edit().putBoolean("fail", z).commit();
        }
        // Before any scores have loaded there is nothing to filter, so only the flag and the
        // preference change.
        if (fragment.allScores != null) {
            fragment.onScoresLoaded(fragment.filterScores(fragment.allScores, fragment.sessionCheckBox.isChecked(), z));
        }
    }

    final ScoreSelectFragment fragment;

    FailCheckListener(ScoreSelectFragment fragment) {
        this.fragment = fragment;

    }
}
