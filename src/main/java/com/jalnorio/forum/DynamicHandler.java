/*
 * Main-thread handler that drives DynamicFragment's author-info fetching through a weakly held
 * fragment. Code 5 shows the spinner and starts a fetch for a message. Code 7 reports failure.
 * Code 0 merges a fetched User into the matching message, persists it and notifies the main
 * activity. Code 8 reloads the list from the store.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.domain.User;

import java.lang.ref.WeakReference;
import java.util.Iterator;

class DynamicHandler extends Handler {
	private WeakReference fragmentRef; 
	DynamicHandler(DynamicFragment fragment){
		this.fragmentRef = new WeakReference(fragment);  
	}

	@Override
	public void handleMessage(Message mesg) {
		DynamicFragment fragment=(DynamicFragment)this.fragmentRef.get();  
		// Messages that arrive after the fragment has been collected are ignored.
		if(fragment==null)return;
		super.handleMessage(mesg);
		MessageInfo message = null;
		try {
			switch (mesg.what) {
			case 5:
				message = (MessageInfo) mesg.obj;
				fragment.progressBar.setVisibility(View.VISIBLE);
				fragment.fetchUserInfo(message);
				break;
				
			case 7:
				Toast.makeText(fragment.getActivity(), "获得信息失败",
						Toast.LENGTH_SHORT).show();
				fragment.progressBar.setVisibility(View.GONE);
				break;
			case 0:
				// Matches on user.dynamicId, stops at the first hit, and writes photo into content
				// and userName into date before saving.
				User user = (User) mesg.obj;
				fragment.progressBar.setVisibility(View.GONE);
				Iterator it = fragment.messages.iterator();
				while (it.hasNext()) {
					message = (MessageInfo) it.next();
					if (message.id.equals(user.dynamicId)) {
						message.content = user.photo;
						message.date = user.userName;
						if (fragment.store != null)
							fragment.store.updateMessageContent(message);
						break;
					}
				}
				fragment.refreshList();
				// Fires even when no message matched.
				MainFragmentActivity.handler.sendEmptyMessage(8);
				break;
			case 8:// 刷新列表
				fragment.reload();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
}
