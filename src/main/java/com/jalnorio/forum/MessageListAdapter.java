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

/**
 * Reads holder.messages live, so list changes show after notifyDataSetChanged.
 */
class MessageListAdapter extends BaseAdapter {
	private Context context;
	final DynamicFragment holder;

	public MessageListAdapter(DynamicFragment df,Context context) {
		this.holder = df;
		this.context = context;
	}

	@Override
	public int getCount() {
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
		MessageViewHolder dviewholder;
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.item_dynamic_list, null);
			dviewholder = new MessageViewHolder();
			dviewholder.headImage = (SmartImageView) convertView.findViewById(R.id.iv_head);
			dviewholder.titleText = (TextView) convertView.findViewById(R.id.title);
			dviewholder.notiIcon = (ImageView)convertView.findViewById(R.id.iv_noti);

			convertView.setTag(dviewholder);
		} else {
			dviewholder = (MessageViewHolder) convertView.getTag();
		}
		
		com.jalnorio.account.MessageInfo mi = (com.jalnorio.account.MessageInfo) holder.messages.get(position);
		
		if (mi.isRead) {
			dviewholder.notiIcon.setVisibility(View.INVISIBLE);
		}
		else {
			dviewholder.notiIcon.setVisibility(View.VISIBLE);
		}
		
		// Runs on every bind, so the what=5 message can be posted many times for one item.
		if (mi.content.equals("notify") || StringUtils.isBlank(mi.date)) {
			Message msg = Message.obtain();
			msg.what = 5;
			msg.obj = mi;
			DynamicFragment.handler.sendMessage(msg);
		}
		else {
			dviewholder.headImage.setImageUrl(mi.content);
		}
		
		if (StringUtils.isNotBlank(mi.date)) {
			SpannableString sb = new SpannableString(mi.date);
			// Only the date prefix carries the span; the rest of the title is appended as plain
			// text.
			sb.setSpan(new TitleClickSpan(this), 0,mi.date.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			dviewholder.titleText.setText(sb);
			
			// Writes the stripped title back into the item, so the date is removed only once
			// across rebinds.
			if (mi.title.startsWith(mi.date)) {
				mi.title = mi.title.substring(mi.date.length(), mi.title.length());
			}
			
			dviewholder.titleText.append(mi.title);
		}
		else {
			dviewholder.titleText.setText(mi.title);
		}
		
		return convertView;
	}
}
