/*
 * Receives what-coded messages on the main thread and applies them to a weakly held notice list
 * fragment. The codes cover a loaded listing (0), a network failure with fallback to the local
 * store (4), message details that mark an item read (5), mark-read results and retries (6, 7), and
 * store-driven unread resets (8). Each branch edits the fragment's package-visible fields
 * directly, so the fragment's views must exist before a message arrives. An exception inside a
 * branch is logged and swallowed, which leaves the list as it was.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.account.DirectoryListing;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.adapter.MessageListAdapter;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.domain.MessageDetail;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

class NoticeHandler extends Handler {
	/**
	 * Weak so a queued message does not keep a destroyed fragment alive; once the fragment is
	 * collected, messages are dropped.
	 */
	private final WeakReference fragmentRef;
	
	NoticeHandler(NoticeListFragment fragment){
		this.fragmentRef = new WeakReference(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		NoticeListFragment fragment = (NoticeListFragment)fragmentRef.get();
		if (fragment == null){
			return;
		}else {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
					// A fresh listing stops both spinners and is shown, then the same listing is
					// forwarded to MessageListFragment under what 13.
					case 0:
						fragment.progressBar.setVisibility(View.GONE);
						fragment.refreshView.onRefreshComplete();
						fragment.noticeList  = (DirectoryListing)msg.obj;
						fragment.showNotices();
						
						Message msgs=Message.obtain();
						msgs.what=13;
						msgs.obj=fragment.noticeList;
						MessageListFragment.handler.sendMessage(msgs);
						break;
					case 4:
						fragment.progressBar.setVisibility(View.GONE);
						fragment.refreshView.onRefreshComplete();
						Toast.makeText(fragment.getActivity(), "当前网络不给力哦", Toast.LENGTH_SHORT).show();
						// Offline fallback lists cached messages from the store with argument "0",
						// building the adapter on first use.
						if (fragment.messageStore != null){
							fragment.messages = fragment.messageStore.listMessages("0");
							if(fragment.adapter == null){
								fragment.adapter = new MessageListAdapter(fragment.getActivity(), fragment.messages, "通知公告");
								fragment.listView.setAdapter(fragment.adapter);
							} else {
								fragment.adapter.setMessages(fragment.messages);
							}
						}
						break;
					case 5:
						MessageDetail message = (MessageDetail)msg.obj;
						// The server listing, when present, takes precedence over cached messages;
						// only the first item with a matching id is updated.
						if (fragment.noticeList != null && fragment.noticeList.files != null){
							for (MessageInfo info: (java.util.List<MessageInfo>) fragment.noticeList.files){
								if (message.getMsgId().equals(info.id)){
									info.content = message.getMsgContent();
									info.isRead = true;
									fragment.adapter.notifyDataSetChanged();
									break;
								}
							}
						} else if (fragment.messages != null) {
							for (MessageInfo info: fragment.messages){
								if (message.getMsgId().equals(info.id)){
									info.content = message.getMsgContent();
									info.isRead = true;
									fragment.adapter.notifyDataSetChanged();
									break;
								}
							}
						}
						break;
					case 6:
						String rMid = (String)msg.obj;
						AppLog.info("NoticeListFragment", "MarkRead:" + rMid);
						// The payload is the server reply and the message id joined by "&". For
						// example, "false&42" gives arr[0] "false" and arr[1] "42", so a blank
						// reply or one containing "false" schedules another mark-read for 42.
						String[] arr = rMid.split("&");
						for (int i=0; i<arr.length; i++){
							if (StringUtils.isBlank(arr[0])){
								fragment.markReadAsync(arr[1], fragment.getActivity());
							} else if (arr[0].contains("false")){
								fragment.markReadAsync(arr[1], fragment.getActivity());
							}
						}
						break;
					case 7:
						// A request that threw is retried by starting a new mark-read thread with
						// the same id.
						fragment.markReadAsync(msg.obj.toString(), fragment.getActivity());
						break;
					case 8:
						String mid = (String)msg.obj;
						// Only ids that the store still reports as unread have their list item
						// flipped back to unread.
						if (StringUtils.isNotBlank(mid) && fragment.messageStore != null
								&& !fragment.messageStore.isRead(mid)){
								if (fragment.noticeList != null && fragment.noticeList.files != null){
									for (MessageInfo info: (java.util.List<MessageInfo>) fragment.noticeList.files){
										if (mid.equals(info.id)){
											info.isRead = false;
											fragment.adapter.notifyDataSetChanged();
											break;
										}
									}
								} else if (fragment.messages != null) {
									for (MessageInfo info: fragment.messages){
										if (mid.equals(info.id)){
											info.isRead = false;
											fragment.adapter.notifyDataSetChanged();
											break;
										}
									}
								}
						}
						break;
					}
				} catch (Exception e) {
					AppLog.info("NoticeListFragment", "exception:" + e.toString());
				}
		}
		}
	}
