/*
 * List adapter for ContactsActivity's friend list that also builds the activity's letter index for
 * the side letter bar. The constructor walks the list once. For each run of friends sharing a
 * section letter, it records the run's first position in letterPositions and puts the letter at
 * that index of sections. getView repeats the same neighbour comparison to show a header only on
 * those first rows. Both steps expect the list to be ordered by section letter already, as
 * FriendNameComparator does.
 */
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

class FriendListAdapter extends BaseAdapter
{
    final ContactsActivity activity;
    private LayoutInflater inflater;
    private List friends;

    public FriendListAdapter(ContactsActivity contactsActivity, Context context, List friendList)
    {
        super();
        activity = contactsActivity;
        inflater = LayoutInflater.from(context);
        friends = friendList;
        // Both structures are replaced each time an adapter is built, so the letter bar follows
        // the newest adapter.
        contactsActivity.letterPositions = new HashMap();
        // sections has one slot per friend and stays null wherever a row does not start a section.
        // For example, letters A, A, B give sections [A, null, B] and letterPositions {A=0, B=2}.
        contactsActivity.sections = new String[friendList.size()];
        // Record the first position of each section letter
        for(int i = 0; i < friendList.size(); i++)
        {
            Friend friend = (Friend)friendList.get(i);
            String letter = contactsActivity.getSectionLetter(PinyinUtil.toPinyin(friend.userName));
            String previousLetter;
            // The first row is compared against a single space, so position 0 starts a section
            // unless getSectionLetter itself returns a space.
            if(i - 1 >= 0)
                previousLetter = contactsActivity.getSectionLetter(PinyinUtil.toPinyin(((Friend)friendList.get(i - 1)).userName));
            else
                previousLetter = " ";
            if(!previousLetter.equals(letter))
            {
                String sectionLetter = contactsActivity.getSectionLetter(PinyinUtil.toPinyin(friend.userName));
                // put overwrites an earlier entry. If the list is not grouped, for example A, B,
                // A, the letter A ends up mapped to the start of its last run.
                contactsActivity.letterPositions.put(sectionLetter, Integer.valueOf(i));
                contactsActivity.sections[i] = sectionLetter;
            }
        }

    }

    public int getCount()
    {
        return friends.size();
    }

    public Object getItem(int position)
    {
        return friends.get(position);
    }

    public long getItemId(int position)
    {
        // The row position serves as the item id, so ids are not stable when the list changes.
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView;
        FriendViewHolder2 holder;
        String letter;
        Friend friend;
        String previousLetter;
        // A new row is inflated and its child views are cached in a FriendViewHolder2 tag. A
        // recycled row reuses that tag, so every field below must be set on each call, or the row
        // would still show the previous friend's data.
        if(convertView == null)
        {
            rowView = inflater.inflate(R.layout.list_item, null);
            holder = new FriendViewHolder2(this);
            holder.alphaView = (TextView)rowView.findViewById(R.id.alpha);
            holder.nameView = (TextView)rowView.findViewById(R.id.name);
            holder.checkBox = (CheckBox)rowView.findViewById(R.id.cb_at);
            holder.divider = (TextView)rowView.findViewById(R.id.line);
            holder.avatarView = (SmartImageView)rowView.findViewById(R.id.imageView);
            rowView.setTag(holder);
        } else
        {
            rowView = convertView;
            holder = (FriendViewHolder2)convertView.getTag();
        }
        friend = (Friend)friends.get(position);
        holder.checkBox.setChecked(friend.isAtSelect);
        holder.nameView.setText(friend.userName);
        // A blank or null userPic shows the image1 drawable directly. Otherwise image1 is passed
        // to setImageUrl along with the URL.
        if(StringUtils.isNotBlank(friend.userPic))
            holder.avatarView.setImageUrl(friend.userPic, Integer.valueOf(R.drawable.image1));
        else
            holder.avatarView.setImageResource(R.drawable.image1);
        letter = activity.getSectionLetter(PinyinUtil.toPinyin(friend.userName));
        if(position - 1 >= 0)
            previousLetter = activity.getSectionLetter(PinyinUtil.toPinyin(((Friend)friends.get(position - 1)).userName));
        else
            previousLetter = " ";
        // Show the section header only on the first item of each letter
        if(!previousLetter.equals(letter))
        {
            holder.alphaView.setVisibility(View.VISIBLE);
            holder.alphaView.setText(letter);
            holder.divider.setVisibility(View.VISIBLE);
        } else
        {
            holder.alphaView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
        return rowView;
    }
}
