/*
 * Holds one message row's avatar, title and badge views, cached in the row's tag.
 */
package com.jalnorio.forum;

import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class MessageViewHolder {
	// 头像
	SmartImageView headImage;
	// 消息标题
	TextView titleText;
	// 消息角标
	ImageView notiIcon;
}
