/*
 * Orders Score objects by course name using a collator for the China locale, so names compare by
 * that locale's rules rather than by raw character codes. compare casts both arguments to Score
 * and delegates to compareCourseName.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.domain.Score;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

class CourseNameComparator implements Comparator {



    public int compareCourseName(Score score, Score score2) {
        // Defaults to 1, the result kept when score2's name turns out to collate first.
        int i = 1;
        Collator instance = Collator.getInstance(Locale.CHINA);
        String[] strArr = new String[]{score.getCName(), score2.getCName()};
        // Sorting the pair with the collator moves whichever name collates first to index 0. Which
        // Score owns strArr[0] then decides the result: if it is score's name the answer is -1,
        // and if it is score2's name it stays 1.
        Arrays.sort(strArr, instance);
        // Names the collator ranks as equal give 0 before the ownership checks run.
        if (instance.compare(strArr[0], strArr[1]) == 0) {
            i = 0;
        } else if (strArr[0].equals(score.getCName())) {
            i = -1;
        } else if (!strArr[0].equals(score2.getCName())) {
            i = 0;
        }
        return i;
    }

    public int compare(Object obj, Object obj2) {
        return compareCourseName((Score) obj, (Score) obj2);
    }

    final ScoreSelectFragment fragment;

    CourseNameComparator(ScoreSelectFragment fragment) {
        this.fragment = fragment;

    }
}
