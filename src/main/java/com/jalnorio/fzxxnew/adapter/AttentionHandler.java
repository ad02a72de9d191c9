/*
 * Takes follow-request results on the handler's thread, parses the JSON reply, and on success
 * records the friend in the local attention cache and redraws the list. The adapter is held
 * weakly, so messages that arrive after it is collected are ignored. The friend is found by
 * matching adapter.searchKey, which AttentionClickListener sets, against the ids in adapter.items.
 */
package com.jalnorio.fzxxnew.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.cache.FriendDao;
import com.jalnorio.fzxxnew.domain.Friend;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class AttentionHandler extends Handler {

	private WeakReference adapterRef;

	AttentionHandler(FriendAdapter a) {
		adapterRef = new WeakReference(a);
	}

	public void handleMessage(Message msg) {
		FriendAdapter adapter = (FriendAdapter) adapterRef.get();
		if (adapter != null) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 10 carries the reply body as a String. A parse error or a missing success
			// key leaves flag false and shows the failure toast.
			case 10:
				String jsonObject = (String) msg.obj;

				boolean flag = false;
				try {
					JSONObject result = new JSONObject(jsonObject);
					flag = result.getBoolean("success");
				} catch (JSONException e) {

					e.printStackTrace();
				}
				if (flag) {
					Toast.makeText(adapter.context, "添加关注成功", Toast.LENGTH_SHORT)
							.show();

					Friend result = null;
					Iterator itr = adapter.items.iterator();
					do {
						if (!itr.hasNext())
							break;
						Friend contact = (Friend) itr.next();
						if (adapter.searchKey.equals(contact.id)) {
							result = contact;
							break;
						}
					} while (true);
					// the followed friend is no longer in the list
					if (result == null)
						break;
					if (adapter.attentionHelper == null) {
						adapter.attentionHelper = new FriendDao(adapter.context,
								AppSession.accountName);
					}
					// The friend is inserted only when it is absent, so repeated follows add no
					// duplicate row.
					if (!adapter.attentionHelper.existsFriend(result.id,
							"attention")) {
						adapter.attentionHelper.insertFriend(result,
								"attention");
					}
					result.status = 1;
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(adapter.context, "添加关注失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 14:
				Toast.makeText(adapter.context, "添加关注失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}
}
