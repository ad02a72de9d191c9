/*
 * Compares two scores by credit in ascending numeric order. Each credit string has the text 学分
 * removed and is tested with the fragment's isNumeric before parsing, and non-numeric credits sort
 * ahead of numeric ones.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.domain.Score;

import java.util.Comparator;

class CreditComparator implements Comparator {
    public int compareCredit(Score score, Score score2) {
        String credit = score.getCredit();
        String credit2 = score2.getCredit();
        // Removing the suffix lets a credit such as "3.5学分" parse as 3.5.
        if (credit.contains("学分")) {
            credit = credit.replace("学分", "");
        }
        if (credit2.contains("学分")) {
            credit2 = credit2.replace("学分", "");
        }
        boolean isNumeric = fragment.isNumeric(credit);
        boolean isNumeric2 = fragment.isNumeric(credit2);
        // When both credits are numeric they are ordered by value, so 2 sorts before 3.5.
        if (isNumeric && isNumeric2) {
            return Double.compare(Double.parseDouble(credit), Double.parseDouble(credit2));
        }
        // A numeric credit ranks after a non-numeric one, so unparsable credits collect at the
        // front, and two non-numeric credits tie at 0.
        if (isNumeric && !isNumeric2) {
            return 1;
        }
        if (!isNumeric && isNumeric2) {
            return -1;
        }
        return 0;
    }

    public int compare(Object obj, Object obj2) {
        return compareCredit((Score) obj, (Score) obj2);
    }

    final ScoreSelectFragment fragment;

    CreditComparator(ScoreSelectFragment fragment) {
        this.fragment = fragment;

    }
}
