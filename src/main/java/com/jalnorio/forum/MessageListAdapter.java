/*
 * List adapter that draws the rows of DynamicFragment.messages. Each MessageInfo row shows an
 * unread badge, an avatar image and a title led by a span over its date text. Rows whose content
 * is "notify" or whose date is blank are sent to DynamicFragment.handler as message 5 instead of
 * getting an image.
 */
package com.jalnorio.forum;

import android.content.Context;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;

import org.apache.commons.lang3.StringUtils;

class MessageListAdapter extends BaseAdapter {
	private Context context;
	final DynamicFragment holder;

	public MessageListAdapter(DynamicFragment fragment,Context context) {
		this.holder = fragment;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Reads the fragment's list on every call, so the fragment must notify the adapter after
		// changing it.
		return holder.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return holder.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder viewHolder;
		// Recycled rows keep their MessageViewHolder in the view tag, which avoids repeated
		// findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.item_dynamic_list, null);
			viewHolder = new MessageViewHolder();
			viewHolder.headImage = (SmartImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
			viewHolder.notiIcon = (ImageView)convertView.findViewById(R.id.iv_noti);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageViewHolder) convertView.getTag();
		}
		
		com.jalnorio.account.MessageInfo mi = (com.jalnorio.account.MessageInfo) holder.messages.get(position);
		
		if (mi.isRead) {
			viewHolder.notiIcon.setVisibility(View.INVISIBLE);
		}
		else {
			viewHolder.notiIcon.setVisibility(View.VISIBLE);
		}
		
		// The message, with what 5 and the item, is sent on every bind of such a row; otherwise
		// content is used as the avatar URL.
		if (mi.content.equals("notify") || StringUtils.isBlank(mi.date)) {
			Message msg = Message.obtain();
			msg.what = 5;
			msg.obj = mi;
			DynamicFragment.handler.sendMessage(msg);
		}
		else {
			viewHolder.headImage.setImageUrl(mi.content);
		}
		
		if (StringUtils.isNotBlank(mi.date)) {
			SpannableString sb = new SpannableString(mi.date);
			sb.setSpan(new TitleClickSpan(this), 0,mi.date.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.titleText.setText(sb);
			
			// Strips a leading copy of the date from the title and changes the MessageInfo itself,
			// so the date shows only once. Example: date "Notice" and title "Notice: room change"
			// display the span "Notice" followed by ": room change".
			if (mi.title.startsWith(mi.date)) {
				mi.title = mi.title.substring(mi.date.length(), mi.title.length());
			}
			
			viewHolder.titleText.append(mi.title);
		}
		else {
			viewHolder.titleText.setText(mi.title);
		}
		
		return convertView;
	}
}
