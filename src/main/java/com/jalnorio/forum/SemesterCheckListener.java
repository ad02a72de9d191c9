/*
 * Reacts to the semester-only checkbox. It stores the flag on the score fragment, saves it under
 * the key "semester" when preferences exist, and filters the loaded scores again together with the
 * fail checkbox's current state.
 */
package com.jalnorio.forum;

import android.widget.CompoundButton;

class SemesterCheckListener implements CompoundButton.OnCheckedChangeListener {
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        fragment.semesterOnly = z;
        if (fragment.prefs != null) {
            fragment.prefs.edit().putBoolean("semester", z).commit();
        }
        // Before any scores have loaded there is nothing to filter, so only the flag and the
        // preference change.
        if (fragment.allScores != null) {
            fragment.onScoresLoaded(fragment.filterScores(fragment.allScores, z, fragment.failCheckBox.isChecked()));
        }
    }

    final ScoreSelectFragment fragment;

    SemesterCheckListener(ScoreSelectFragment fragment) {
        this.fragment = fragment;

    }
}
