package com.jalnorio.fzxxnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.PinyinUtil;
import com.jalnorio.fzxxnew.domain.Friend;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The constructor also rebuilds the activity's letterPositions and sections, so those indexes
 * match the list as it was when the adapter was built.
 */
class FriendListAdapter extends BaseAdapter
{
    final ContactsActivity activity;
    private LayoutInflater inflater;
    private List friends;

    public FriendListAdapter(ContactsActivity contactsactivity, Context context, List list)
    {
        super();
        activity = contactsactivity;
        inflater = LayoutInflater.from(context);
        friends = list;
        contactsactivity.letterPositions = new HashMap();
        // One slot per position, but only the first position of each letter is filled and the
        // others stay null. For example, names under A, A, B give sections ["A", null, "B"] and
        // letterPositions {A=0, B=2}.
        contactsactivity.sections = new String[list.size()];
        // Record the first position of each section letter
        for(int i = 0; i < list.size(); i++)
        {
            Friend friend = (Friend)list.get(i);
            String s = contactsactivity.getSectionLetter(PinyinUtil.toPinyin(friend.userName));
            String s2;
            if(i - 1 >= 0)
                s2 = contactsactivity.getSectionLetter(PinyinUtil.toPinyin(((Friend)list.get(i - 1)).userName));
            else
                s2 = " ";
            if(!s2.equals(s))
            {
                String s3 = contactsactivity.getSectionLetter(PinyinUtil.toPinyin(friend.userName));
                // If a letter appears again after a different letter, put overwrites it, so the
                // later position wins.
                contactsactivity.letterPositions.put(s3, Integer.valueOf(i));
                contactsactivity.sections[i] = s3;
            }
        }

    }

    public int getCount()
    {
        return friends.size();
    }

    public Object getItem(int i)
    {
        return friends.get(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    /**
     * Rows are recycled, so every field is set on each call. Otherwise a reused row would keep
     * values from another friend.
     */
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1;
        FriendViewHolder2 friendviewholder2;
        String s;
        Friend friend;
        String s2;
        if(view == null)
        {
            view1 = inflater.inflate(R.layout.list_item, null);
            friendviewholder2 = new FriendViewHolder2(this);
            friendviewholder2.alphaView = (TextView)view1.findViewById(R.id.alpha);
            friendviewholder2.nameView = (TextView)view1.findViewById(R.id.name);
            friendviewholder2.checkBox = (CheckBox)view1.findViewById(R.id.cb_at);
            friendviewholder2.divider = (TextView)view1.findViewById(R.id.line);
            friendviewholder2.avatarView = (SmartImageView)view1.findViewById(R.id.imageView);
            view1.setTag(friendviewholder2);
        } else
        {
            view1 = view;
            friendviewholder2 = (FriendViewHolder2)view.getTag();
        }
        friend = (Friend)friends.get(i);
        friendviewholder2.checkBox.setChecked(friend.isAtSelect);
        friendviewholder2.nameView.setText(friend.userName);
        // A blank or null picture URL uses image1 directly. image1 is also passed along with a
        // real URL.
        if(StringUtils.isNotBlank(friend.userPic))
            friendviewholder2.avatarView.setImageUrl(friend.userPic, Integer.valueOf(R.drawable.image1));
        else
            friendviewholder2.avatarView.setImageResource(R.drawable.image1);
        s = activity.getSectionLetter(PinyinUtil.toPinyin(friend.userName));
        // Uses the same rule as the constructor: the header and divider show only when this row's
        // letter differs from the previous row's.
        if(i - 1 >= 0)
            s2 = activity.getSectionLetter(PinyinUtil.toPinyin(((Friend)friends.get(i - 1)).userName));
        else
            s2 = " ";
        // Show the section header only on the first item of each letter
        if(!s2.equals(s))
        {
            friendviewholder2.alphaView.setVisibility(0);
            friendviewholder2.alphaView.setText(s);
            friendviewholder2.divider.setVisibility(0);
        } else
        {
            friendviewholder2.alphaView.setVisibility(8);
            friendviewholder2.divider.setVisibility(8);
        }
        return view1;
    }
}
