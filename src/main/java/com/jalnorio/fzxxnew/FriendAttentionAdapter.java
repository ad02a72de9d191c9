/*
 * Binds each followed user in MyAttentionActivity.friends to a recycled row. A row shows avatar,
 * name, a follow-state badge and up to four "same" tags. The adapter reads the activity's list
 * directly and keeps no copy, so the activity must call notifyDataSetChanged after changing that
 * list. Clicks open HomePageActivity through the activity.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.Friend;

import org.apache.commons.lang3.StringUtils;

/**
 * Rows of MyAttentionActivity (the users the current user follows); twin of FansAdapter. Head and
 * name open the user's home page.
 */
class FriendAttentionAdapter extends BaseAdapter {

    /**
     * Used only to inflate row layouts.
     */
    Context context;

    final MyAttentionActivity activity;

    public FriendAttentionAdapter(MyAttentionActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count always follows the activity's current list, with no snapshot.
        return activity.friends.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated and its views looked up once; later binds reuse the Holder stored as
        // the view's tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_tuijian_friend, null);
            holder.concernIcon = (ImageView) convertView.findViewById(R.id.iv_attention);
            holder.avatar = (SmartImageView) convertView.findViewById(R.id.iv_head);
            holder.concernLayout = (LinearLayout) convertView.findViewById(R.id.ll_guanzhu);
            holder.concernText = (TextView) convertView.findViewById(R.id.tv_attention);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.profText = (TextView) convertView.findViewById(R.id.tv_same_prof);
            holder.centerText = (TextView) convertView.findViewById(R.id.tv_same_center);
            holder.levelText = (TextView) convertView.findViewById(R.id.tv_same_level);
            holder.gradeText = (TextView) convertView.findViewById(R.id.tv_same_grade);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Recycled rows may still show tags from an earlier user, so every tag is hidden first and
        // then shown again only by this user's range codes.
        holder.profText.setVisibility(View.GONE);
        holder.centerText.setVisibility(View.GONE);
        holder.levelText.setVisibility(View.GONE);
        holder.gradeText.setVisibility(View.GONE);

        // The list is untyped, so each element must be a Friend or this cast throws.
        Friend friend = (Friend) activity.friends.get(position);

        // A null or blank URL shows the default head image directly; otherwise the same image is
        // used while loading and on failure.
        if (StringUtils.isNotBlank(friend.userPic)) {
            holder.avatar.setImageUrl(friend.userPic, R.drawable.image1, R.drawable.image1);
        } else {
            holder.avatar.setImageResource(R.drawable.image1);
        }
        holder.nick.setText(friend.userName);

        // A new listener is built on every bind, so a reused row always opens the user now shown
        // in it.
        UserClickListener userClick = new UserClickListener(this, friend);
        holder.avatar.setOnClickListener(userClick);
        holder.nick.setOnClickListener(userClick);

        // Status 0 shows a red "关注" action, 1 shows grey "已关注", and 2 shows grey "互相关注". Only
        // these three values change the icon and label.
        switch (friend.status) {
            case 0:
                holder.concernIcon.setImageResource(R.drawable.concern);
                holder.concernText.setText("关注");
                holder.concernText.setTextColor(0xffff0000);
                break;
            case 1:
                holder.concernIcon.setImageResource(R.drawable.have_concern);
                holder.concernText.setText("已关注");
                holder.concernText.setTextColor(0xffafafaf);
                break;
            case 2:
                holder.concernIcon.setImageResource(R.drawable.mutual_concern);
                holder.concernText.setText("互相关注");
                holder.concernText.setTextColor(0xffafafaf);
                break;
        }
        // each range code marks a shared attribute: 1 major, 2 center, 3 level, 4 grade
        String[] s = friend.userRange;
        if (s != null) {
            for (int i = 0; i < s.length; i++) {
                // Each code must be a decimal integer, or parseInt throws. For example, {"1","4"}
                // shows the major and grade tags, while codes outside 1 to 4 show nothing.
                switch (Integer.parseInt(s[i])) {
                    case 1:
                        holder.profText.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.centerText.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.levelText.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.gradeText.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so getView avoids findViewById on recycled rows.
     */
    static class Holder {
        SmartImageView avatar;
        ImageView concernIcon;
        TextView concernText;
        TextView nick;
        TextView profText;
        TextView centerText;
        TextView levelText;
        TextView gradeText;
        LinearLayout concernLayout;
    }

    /**
     * Opens the followed user's home page (extra "data": userId, userName, pic).
     */
    static class UserClickListener implements View.OnClickListener {

        final FriendAttentionAdapter adapter;

        /**
         * Captured at bind time, so a click reports this user even if the list changes later.
         */
        final Friend friend;

        UserClickListener(FriendAttentionAdapter adapter, Friend friend) {
            this.adapter = adapter;
            this.friend = friend;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", friend.id);
            bundle.putString("userName", friend.userName);
            bundle.putString("pic", friend.userPic);
            // The bundle keys userId, userName and pic are what the home page reads.
            adapter.activity.launchActivity(HomePageActivity.class, bundle);
        }
    }
}
