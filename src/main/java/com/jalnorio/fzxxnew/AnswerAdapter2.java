/*
 * Backs a chat-style list of answers held in the activity's messages list. Each row is inflated
 * once from a layout that holds both a left bubble for other people's messages and a right bubble
 * for the user's own, and the unused side is hidden. View lookups are cached in an
 * AnswerViewHolder stored as the row's tag, so recycled rows skip findViewById. Time labels are
 * shown or hidden by comparing each message's time with the previous item's. updateUploadStatus
 * changes a message's uploadStatus and redraws the list, which drives the progress bar and failure
 * icon on the user's own messages.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.MyAnswer;
import com.jalnorio.fzxxnew.course.DateUtils2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * 聊天信息列表的适配器
 * 
 */
class AnswerAdapter2 extends BaseAdapter {
	
	/**
	 * Source of the messages list. It also supplies loadBitmap for local images and postAnswer,
	 * which ResendConfirmListener reaches through this field.
	 */
	final SendAnswerActivity activity;

	/**
	 * Used to inflate rows, and by ResendClickListener to build its dialog.
	 */
	Context context;

	public AnswerAdapter2(SendAnswerActivity answerActivity, Context context) {
		this.activity = answerActivity;
		this.context = context;
	}

	/**
	 * 更新某条答案的发送状态
	 * @param position
	 * @param status 
	 * 1-正在上传,2-上传失败
	 */
	public void updateUploadStatus(int position, int status){		
		((MyAnswer)activity.messages.get(position)).uploadStatus = status;
		
		// Redraws the visible rows so getView re-reads uploadStatus. The position indexes
		// activity.messages directly, so it must be in range.
		AnswerAdapter2.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return activity.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AnswerViewHolder holder;
		
		// Every element of messages must be a MyAnswer, or this cast throws.
		MyAnswer msg = (MyAnswer) activity.messages.get(position);

		boolean isLeft = msg.isLeft;

		if (convertView == null) {
			holder = new AnswerViewHolder(AnswerAdapter2.this);
			convertView = View.inflate(this.context,
					R.layout.chatting_item_msg_all, null);

			holder.leftText = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			holder.rightText = (TextView) convertView
					.findViewById(R.id.tv_chatcontent2);

			holder.leftAvatar = (SmartImageView) convertView
					.findViewById(R.id.iv_userhead);
			holder.rightAvatar = (SmartImageView) convertView
					.findViewById(R.id.iv_userhead2);
			
			holder.leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_left);
			holder.rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_right);

			holder.uploadProgress = (ProgressBar) convertView
					.findViewById(R.id.smallbar);
			
			holder.leftImage = (SmartImageView) convertView
					.findViewById(R.id.iv_content);
			holder.rightImage = (SmartImageView) convertView
					.findViewById(R.id.iv_content2);
			
			holder.leftTime = (TextView)convertView.findViewById(R.id.tv_sendtime);
			holder.rightTime=(TextView)convertView.findViewById(R.id.tv_sendtime2);
			
			holder.failIcon = (ImageView)convertView.findViewById(R.id.iv_fail);
			
			// Storing the holder as the tag lets the else branch recover it when the list hands
			// back a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (AnswerViewHolder) convertView.getTag();
		}

		if (isLeft) {  //如果是别人的留言
			// Rows are recycled, so both layouts' visibility must be set on every bind, not only
			// at inflation.
			holder.leftLayout.setVisibility(View.VISIBLE);
			holder.rightLayout.setVisibility(View.GONE);

            //設置左邊頭像
            holder.leftAvatar.setImageUrl(AppSession.currentUser.sites[0].baseUrl+"/workspace" + msg.userPic);
            
			// The left time label is hidden only when the previous item's time falls on the same
			// calendar day as this one. For example, a previous item at 23:50 and this one at
			// 00:05 the next day gives a shown label.
			String sendTime = msg.time;
			String _sendTime = "";
			// At position 0 there is no previous item, so _sendTime stays empty and the label is
			// always shown.
			if(position - 1 >= 0){
				_sendTime = ((MyAnswer)activity.messages.get(position -1)).time;
			}			
			Date preTime = null;
			// A blank previous time is never parsed; preTime stays null and the else branch shows
			// the label.
			if(StringUtils.isNotBlank(_sendTime)){
				preTime = DateUtils2.parseDate(_sendTime, DateUtils2.dateTimeMillisPattern);
			}
			
			Date curTime = DateUtils2.parseDate(sendTime, DateUtils2.dateTimeMillisPattern);
			if(preTime != null){
				if(DateUtils.isSameDay(curTime, preTime)){
					holder.leftTime.setVisibility(View.GONE);
				}else{
					String time = DateUtils2.formatDateWithPattern(curTime, DateUtils2.minutePattern);
					holder.leftTime.setVisibility(View.VISIBLE);
					holder.leftTime.setText(time);
				}
			}else{
				String time = DateUtils2.formatDateWithPattern(curTime, DateUtils2.minutePattern);
				holder.leftTime.setVisibility(View.VISIBLE);
				holder.leftTime.setText(time);
			}
			
			
			// Text content is URL-decoded as UTF-8, so "a+b%21" displays as "a b!". On
			// UnsupportedEncodingException the view keeps whatever text the recycled row had.
			if (msg.isText) {  //是文本消息
				holder.leftImage.setVisibility(View.GONE);
				holder.leftText.setVisibility(View.VISIBLE);
				try {
					String message = URLDecoder.decode(msg.content, "UTF-8");
					holder.leftText.setText(message);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {   //是图片消息
				holder.leftText.setVisibility(View.GONE);
				holder.leftImage.setVisibility(View.VISIBLE);
				
				holder.leftImage.setImageUrl(msg.answerPic);
			}
		} else {  //如果是自己的留言
			
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);
			
            //設置右邊頭像
			if(msg.isLocal){
				// Locally created messages use userPic as a full path. Server messages get the
				// first site's base URL plus "/workspace" as a prefix.
				holder.rightAvatar.setImageUrl(msg.userPic);	
			}else{
				holder.rightAvatar.setImageUrl(AppSession.currentUser.sites[0].baseUrl+"/workspace" + msg.userPic);
			}			
			
			String sendTime = msg.time;
			// On the right side, the label is always shown when the previous item is someone
			// else's. Otherwise it is hidden only when DateUtils2.isWithinTenMinutes reports the
			// two times as close, and it is shown when there is no previous time.
			boolean preIsLeft = false;
			if(position - 1 >= 0){
				MyAnswer preMsg = (MyAnswer)activity.messages.get(position - 1);
				preIsLeft = preMsg.isLeft;
			}
			
			Date curTime = DateUtils2.parseDate(sendTime, DateUtils2.dateTimeMillisPattern);
			
			if(preIsLeft){  //如果上一条是别人的留言
				String time = DateUtils2.formatDateWithPattern(curTime, DateUtils2.minutePattern);
				holder.rightTime.setVisibility(View.VISIBLE);
				holder.rightTime.setText(time);
			}else{
				String _sendTime = "";
				if(position - 1 >= 0){
					_sendTime = ((MyAnswer)activity.messages.get(position - 1)).time;
				}			
				Date preTime = null;
				if(StringUtils.isNotBlank(_sendTime)){
					preTime = DateUtils2.parseDate(_sendTime, DateUtils2.dateTimeMillisPattern);
				}
					if(preTime != null){
					if(DateUtils2.isWithinTenMinutes(curTime, preTime)){
						holder.rightTime.setVisibility(View.GONE);
					}else{
						String time = DateUtils2.formatDateWithPattern(curTime, DateUtils2.minutePattern);
						holder.rightTime.setVisibility(View.VISIBLE);
						holder.rightTime.setText(time);
					}
				}else{
					String time = DateUtils2.formatDateWithPattern(curTime, DateUtils2.minutePattern);
					holder.rightTime.setVisibility(View.VISIBLE);
					holder.rightTime.setText(time);
				}
			}
			
			if(msg.isText){
				holder.rightImage.setVisibility(View.GONE);
				holder.rightText.setVisibility(View.VISIBLE);
				try {
					String message = URLDecoder.decode(msg.content, "UTF-8");
					holder.rightText.setText(message);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				holder.rightText.setVisibility(View.GONE);
				holder.rightImage.setVisibility(View.VISIBLE);
				
				// A local image is decoded from its file path through activity.loadBitmap. If that
				// throws an IOException, the recycled row's previous bitmap stays.
				if(msg.isLocal){
					try {
						holder.rightImage.setImageBitmap(activity.loadBitmap(msg.answerPic));
					} catch (IOException e) {
						e.printStackTrace();
					}	
				}else{
					holder.rightImage.setImageUrl(msg.answerPic);
				}
			}
			
			// uploadStatus 0 hides both indicators, 1 shows the progress bar, and 2 shows the
			// failure icon.
			switch(msg.uploadStatus){
			case 0:
				holder.uploadProgress.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.GONE);
				break;
			case 1:
				holder.uploadProgress.setVisibility(View.VISIBLE);
				holder.failIcon.setVisibility(View.GONE);
				break;
			case 2:
				holder.uploadProgress.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.VISIBLE);
				
				break;
			// Any other status leaves both indicators as the recycled row had them. After the
			// switch, a new ResendClickListener bound to this message replaces the one from the
			// row's earlier use.
			default:
				break;
			}
			
			//给失败标注添加点击事件
			holder.failIcon.setOnClickListener(new ResendClickListener(this, msg));
		}

		return convertView;
	}

}
