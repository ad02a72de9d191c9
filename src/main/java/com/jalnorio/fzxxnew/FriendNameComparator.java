package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.course.PinyinUtil;
import com.jalnorio.fzxxnew.domain.Friend;

import java.util.Comparator;

class FriendNameComparator
    implements Comparator
{
    final ContactsActivity activity;

    FriendNameComparator(ContactsActivity contactsactivity)
    {
        activity = contactsactivity;
    }

    /**
     * Compares only the first byte of each name's section letter. Names under the same letter
     * compare as equal.
     */
    public int compareFriends(Friend friend, Friend friend1)
    {
        String s = friend.userName;
        String s1 = friend1.userName;
        String s2 = activity.getSectionLetter(PinyinUtil.toPinyin(s));
        String s3 = activity.getSectionLetter(PinyinUtil.toPinyin(s1));
        return activity.getFirstByte(s2) - activity.getFirstByte(s3);
    }

    public int compare(Object obj, Object obj1)
    {
        return compareFriends((Friend)obj, (Friend)obj1);
    }
}
