/*
 * Handles a tap on a notice row by taking the item from the server listing or, when there is none,
 * from the cached messages, and then opening MessageActivity for it. An unread item is first
 * marked read in memory, on the server through a background thread and in the row's new-badge, and
 * a broadcast announces the change. Items without usable content open with only their id, while
 * the others also pass their title, date, author and content.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tsinghua.helper.R;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.MessageActivity;
import com.jalnorio.fzxxnew.course.AppLog;

import org.apache.commons.lang3.StringUtils;

class NoticeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final NoticeListFragment fragment;
	
	NoticeItemClickListener(NoticeListFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2,
			long arg3) {
		MessageInfo  messageInfo;
		// the pull-to-refresh header takes the first list position
		int position = arg2 -1;
		if(fragment.noticeList!=null){
			  messageInfo = (MessageInfo) fragment.noticeList.files.get(position);
			AppLog.debug("NoticeListFragment","获取消息");
		}else{
			messageInfo = fragment.messages.get(position);
		};
	// The store's read flag is updated only when content is present, because the blank/"notify"
	// path returns before reaching that update.
	if(!messageInfo.isRead){
		messageInfo.isRead  =true;
		String msgID = messageInfo.id;
		fragment.markReadAsync(msgID, fragment.getActivity());
		arg1.findViewById(R.id.iv_new).setVisibility(View.INVISIBLE);
		if(fragment.getActivity()!=null){
			Intent intent = new Intent("com.jalnorio.whatyschool.news");
			fragment.getActivity().sendBroadcast(intent);
		}
		// Blank content or the literal "notify" means there is no body to pass, so only the id is
		// sent.
		if (StringUtils.isBlank(messageInfo.content) || "notify".equals(messageInfo.content)) {
			Intent intent = new Intent(fragment.getActivity(),
					MessageActivity.class);
			intent.putExtra("msgPush", messageInfo.id);
			fragment.startActivity(intent);
			return;
		}else{
			if (fragment.messageStore != null) {
				fragment.messageStore.updateReadStatus(messageInfo.id, messageInfo.isRead);
			}
		  }
	  }else{
		if (StringUtils.isBlank(messageInfo.content) || "notify".equals(messageInfo.content)) {
			Intent intent = new Intent(fragment.getActivity(),
					MessageActivity.class);
			intent.putExtra("msgPush", messageInfo.id);
			fragment.startActivity(intent);
			return;
		}
		}
	   	Intent intent = new Intent(fragment.getActivity(),MessageActivity.class);	
		intent.putExtra("msgPush", messageInfo.id);
		intent.putExtra("title", messageInfo.title);
		intent.putExtra("date", messageInfo.date);
		intent.putExtra("author", messageInfo.author);
		intent.putExtra("content", messageInfo.content);
		fragment.startActivity(intent);
	}
}
