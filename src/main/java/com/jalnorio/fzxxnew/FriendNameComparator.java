/*
 * Orders friends by the first byte of the section letter of their pinyin name, which groups
 * friends by letter as FriendListAdapter's letter index expects.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.course.PinyinUtil;
import com.jalnorio.fzxxnew.domain.Friend;

import java.util.Comparator;

class FriendNameComparator
    implements Comparator
{
    final ContactsActivity activity;

    FriendNameComparator(ContactsActivity contactsActivity)
    {
        activity = contactsActivity;
    }

    public int compareFriends(Friend first, Friend second)
    {
        String firstName = first.userName;
        String secondName = second.userName;
        String firstLetter = activity.getSectionLetter(PinyinUtil.toPinyin(firstName));
        String secondLetter = activity.getSectionLetter(PinyinUtil.toPinyin(secondName));
        // Friends whose names share a section letter compare as equal, so their order within a
        // group depends on the sort algorithm used.
        return activity.getFirstByte(firstLetter) - activity.getFirstByte(secondLetter);
    }

    public int compare(Object lhs, Object rhs)
    {
        return compareFriends((Friend)lhs, (Friend)rhs);
    }
}
