/*
 * Applies system-message events to SysMsgActivity on the handler's thread, holding it weakly so
 * that late messages are dropped. what 0 appends a new MessageInfo, 5 shows progress and opens a
 * detail, 11 stores the fetched detail and refreshes the list, and 12 toasts an error and hides
 * progress. Some fields are read from owner and some from the weakly held activity.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.domain.MessageDetail;

import java.lang.ref.WeakReference;

class SysMsgHandler extends Handler {
	private final WeakReference activityRef;
	final SysMsgActivity owner;

	SysMsgHandler(SysMsgActivity owner, SysMsgActivity activity) {
		this.owner = owner;
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		SysMsgActivity activity = (SysMsgActivity) activityRef.get();
		if (activity != null) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 0:
					MessageInfo m = (MessageInfo) msg.obj;
					// A message already in the list is not added again; this check relies on
					// MessageInfo's equals.
					if (this.owner.messages != null) {
						if (!this.owner.messages.contains(m)) {
							this.owner.messages.add(m);
							activity.adapter.notifyDataSetChanged();
						}
					}
					break;
				case 5:
					activity.progressBar.setVisibility(View.VISIBLE);
					activity.openDetail((MessageInfo) msg.obj);
					break;
				case 11:
					activity.progressBar.setVisibility(View.GONE);
					MessageDetail detail = (MessageDetail) msg.obj;
					String typeId = String.valueOf(msg.arg1);
					if (detail != null) {
						if (activity.messageDao != null) {
							// 将公告插入数据库
							if (this.owner.messageDao.existsMessage(detail
									.getMsgId())) {
								activity.messageDao.updateMessage(detail,
										false);
							} else {
								MessageInfo info = new MessageInfo();
								info.id = detail.getMsgId();
								info.date = detail.getMsgDate();
								info.author = detail.getMsgAuthor();
								info.content = detail.getMsgContent();
								info.isRead = true;
								info.title = detail.getMsgTitle();
								info.typeId = typeId;
								activity.messageDao.insertMessage(info);
							}
						}
						// With no adapter yet, one is created and attached; otherwise the list is
						// reloaded from the dao with type 1 and the adapter is notified.
						if (activity.adapter == null) {
							activity.adapter = new SysMsgAdapter(this.owner,
									activity);
							activity.listView.setAdapter(this.owner.adapter);
						} else {
							activity.messages = this.owner.messageDao
									.listMessages("1");
							activity.adapter.notifyDataSetChanged();
						}
					}
					break;
				case 12:
					Toast.makeText(activity, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					activity.progressBar.setVisibility(View.GONE);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
