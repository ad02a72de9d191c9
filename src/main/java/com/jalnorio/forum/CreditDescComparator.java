/*
 * Compares two scores by credit in descending numeric order. Credit strings are stripped of the
 * text 学分 and checked with the fragment's isNumeric, and numeric credits come first while
 * non-numeric ones collect at the end.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.domain.Score;

import java.util.Comparator;

class CreditDescComparator implements Comparator {
    public int compareCreditDesc(Score score, Score score2) {
        String credit = score.getCredit();
        String credit2 = score2.getCredit();
        if (credit.contains("学分")) {
            credit = credit.replace("学分", "");
        }
        if (credit2.contains("学分")) {
            credit2 = credit2.replace("学分", "");
        }
        boolean isNumeric = fragment.isNumeric(credit);
        boolean isNumeric2 = fragment.isNumeric(credit2);
        if (isNumeric && isNumeric2) {
            // The arguments are swapped relative to CreditComparator, so a credit of 4 sorts
            // before a credit of 2.
            return Double.compare(Double.parseDouble(credit2), Double.parseDouble(credit));
        }
        // Numeric credits go ahead of non-numeric ones, and two non-numeric credits tie at 0,
        // keeping their relative position under a stable sort.
        if (isNumeric && !isNumeric2) {
            return -1;
        }
        if (!isNumeric && isNumeric2) {
            return 1;
        }
        return 0;
    }

    public int compare(Object obj, Object obj2) {
        return compareCreditDesc((Score) obj, (Score) obj2);
    }

    final ScoreSelectFragment fragment;

    CreditDescComparator(ScoreSelectFragment fragment) {
        this.fragment = fragment;

    }
}
