/*
 * Binds a list of Friend entries to recommendation rows with an avatar, a nickname, a follow area
 * and up to four shared-attribute labels. Views are cached in a FriendViewHolder kept as the row's
 * tag. Each bind first hides all the labels, then shows only those listed in userRange. Taps on
 * the avatar, the name or the follow area go to separate listeners, each built with this adapter
 * and the row's Friend.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.cache.FriendDao;
import com.jalnorio.fzxxnew.course.FriendApi;
import com.jalnorio.fzxxnew.domain.Friend;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class FriendAdapter extends BaseAdapter
{
    String searchKey;

    Context context;

    ArrayList items;

    Handler handler;

    FriendApi contactManager;

    FriendDao attentionHelper;

    public FriendAdapter(Context context, ArrayList items)
    {
        searchKey = "";
        this.context = context;
        this.items = items;
        handler = new AttentionHandler(this);
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        FriendViewHolder holder;
        // The holder is created only for a newly inflated view and read back from the tag
        // afterwards, so findViewById runs once per inflated row.
        if (convertView == null)
        {
            holder = new FriendViewHolder(this);
            convertView = View.inflate(context, R.layout.item_tuijian_friend, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_attention);
            holder.avatar = (SmartImageView) convertView.findViewById(R.id.iv_head);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_guanzhu);
            holder.extraText = (TextView) convertView.findViewById(R.id.tv_attention);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_same_prof);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_same_center);
            holder.messageText = (TextView) convertView.findViewById(R.id.tv_same_level);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_same_grade);
            convertView.setTag(holder);
        } else
        {
            holder = (FriendViewHolder) convertView.getTag();
        }
        // All four labels are hidden first, because a recycled view may still show another
        // friend's labels.
        holder.statusText.setVisibility(View.GONE);
        holder.timeText.setVisibility(View.GONE);
        holder.messageText.setVisibility(View.GONE);
        holder.countText.setVisibility(View.GONE);

        Friend attention = (Friend) items.get(position);
        // A blank userPic shows image1 directly. Otherwise image1 is passed as both the fallback
        // and the loading resource while the URL loads.
        if (StringUtils.isNotBlank(attention.userPic))
        {
            holder.avatar.setImageUrl(attention.userPic, R.drawable.image1, R.drawable.image1);
        } else
        {
            holder.avatar.setImageResource(R.drawable.image1);
        }

        holder.nameText.setText(attention.userName);
        // Listeners are attached again on every bind, so a recycled view acts on the Friend it now
        // shows.
        holder.avatar.setOnClickListener(new FriendHomeClickListener(this, attention));
        holder.nameText.setOnClickListener(new FriendHomeAltClickListener(this, attention));
        holder.container.setOnClickListener(new AttentionClickListener(this, attention));
        // Status 0 or 3 offers "关注" in red. Status 1 shows "已关注" and status 2 shows "互相关注", both
        // in the gray 0xffafafaf.
        if (attention.status == 0
                || attention.status == 3)
        {
            holder.icon.setImageResource(R.drawable.concern);
            holder.extraText.setText("关注");
            holder.extraText.setTextColor(Color.RED);
        } else if (attention.status == 1)
        {
            holder.icon.setImageResource(R.drawable.have_concern);
            holder.extraText.setText("已关注");
            holder.extraText.setTextColor(0xffafafaf);
        } else if (attention.status == 2)
        {
            holder.icon.setImageResource(R.drawable.mutual_concern);
            holder.extraText.setText("互相关注");
            holder.extraText.setTextColor(0xffafafaf);
        }
        String[] labelArray = attention.userRange;
        if (labelArray != null)
        {
            // Each range code reveals the matching "same ..." label
            for (int index = 0; index < labelArray.length; index++)
            {
                // A non-numeric code makes Integer.parseInt throw NumberFormatException out of
                // getView. Numbers outside 1 to 4 are ignored, and a repeated code sets the same
                // label again.
                switch (Integer.parseInt(labelArray[index]))
                {
                case 1:
                    holder.statusText.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.timeText.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.messageText.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.countText.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
            }

        } else
        {
            // A null userRange leaves all four labels hidden, repeating the reset done above.
            holder.statusText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
        }
        return convertView;
    }

}
