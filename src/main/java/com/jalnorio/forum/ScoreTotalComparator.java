/*
 * Orders scores by total score from highest to lowest. A total counts as numeric when the
 * fragment's isNumeric accepts it, and numeric totals come ahead of non-numeric ones.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.domain.Score;

import java.util.Comparator;

class ScoreTotalComparator implements Comparator {
    public int compareTotal(Score score, Score score2) {
        String sTotal = score.getSTotal();
        String sTotal2 = score2.getSTotal();
        boolean isNumeric = fragment.isNumeric(sTotal);
        boolean isNumeric2 = fragment.isNumeric(sTotal2);
        if (isNumeric && isNumeric2) {
            // The arguments are swapped to sort in descending order. For totals 90 and 75,
            // compare(90, 75) returns a negative value, so 90 comes first.
            return Double.compare(Double.parseDouble(sTotal2), Double.parseDouble(sTotal));
        }
        // Non-numeric totals go after every numeric one, and two non-numeric totals tie at 0.
        if (isNumeric && !isNumeric2) {
            return -1;
        }
        if (!isNumeric && isNumeric2) {
            return 1;
        }
        return 0;
    }

    public int compare(Object obj, Object obj2) {
        return compareTotal((Score) obj, (Score) obj2);
    }

    final ScoreSelectFragment fragment;

    ScoreTotalComparator(ScoreSelectFragment fragment) {
        this.fragment = fragment;

    }
}
