/*
 * Fragment that lists one category of messages, chosen by its title argument: "系统消息" reads type
 * "1" from MessageDao and "课程消息" reads type "2". The message list, the selection list and editMode
 * are package fields that MessageAdapter, the click listeners and SysMsgHandler read and change
 * directly. The static handler is rebuilt in every onCreateView; rows and loader threads use it to
 * ask for detail loads (5), list refreshes (7) and the results of finished loads (11). The edit
 * button shows checkboxes; the delete button leaves edit mode and removes the selected messages
 * from the list and the store.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.cache.MessageDao;
import com.jalnorio.fzxxnew.course.AppLog;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SysMsgFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static so the adapter and worker threads can post to it without holding the fragment; it
	 * always belongs to the fragment whose onCreateView ran last.
	 */
	public static Handler handler;
	MessageAdapter adapter;
	MessageDao messageStore;
	ProgressBar progressBar;

	/**
	 * MessageCheckListener and MessageItemClickListener keep this free of duplicates; it is not
	 * cleared after a delete.
	 */
	ArrayList<MessageInfo> selectedMessages = new ArrayList<MessageInfo>();
	/**
	 * Stays null until a title matches and messageStore exists; the adapter's methods assume it is
	 * non-null.
	 */
	ArrayList<MessageInfo> messages;
	boolean editMode = false;
	private ActionCallback2 listener;
	private boolean fromNotification = false;

	private ListView listView;

	private View rootView;

	private TextView deleteButton;

	/**
	 * The messages parameter is never used, and fromNoti is not put in the arguments, so
	 * getBoolean later returns false.
	 */
	public static SysMsgFragment newInstance(String type, String title,
			ArrayList<MessageInfo> messages) {
		SysMsgFragment fragment = new SysMsgFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	private String type;
	private String title;
	private ImageView editButton;

	public static SysMsgFragment newInstance(String type, String title,
			boolean fromNoti) {
		SysMsgFragment fragment = new SysMsgFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("title", title);
		args.putBoolean("fromNoti", fromNoti);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Each call starts a new thread; nothing stops two loads running for the same message.
	 */
	void loadDetail(MessageInfo message) {
		new MessageDetailLoader(this, message).start();
	}

	/**
	 * Reads the list from the store again, sends 19 or 18 to MessageListFragment.handler depending
	 * on the title, then redraws the adapter or creates it.
	 */
	public void refreshList() {
		// title comes from the arguments set by newInstance and is assumed non-null.
		if (title.equals("系统消息")) {
			if (messageStore != null) {
				messages = messageStore.listMessages("1");
			}
			if (MessageListFragment.handler != null) {
				MessageListFragment.handler
						.sendEmptyMessage(19);
			}
		} else if (title.equals("课程消息")) {
			if (messageStore != null) {
				messages = messageStore.listMessages("2");
			}
			if (MessageListFragment.handler != null) {
				MessageListFragment.handler
						.sendEmptyMessage(18);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new MessageAdapter(this, getActivity());
			if (listView != null) {
				listView.setAdapter(adapter);
			}
		}
	}

	public void setListener(ActionCallback2 listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// When the fragment was opened from a notification, back puts a fresh
			// MessageListFragment for this type into the content container instead of calling the
			// listener.
			if (fromNotification) {
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(
								R.id.content,
								MessageListFragment.newInstance("消息公告",
										this.type)).commit();
			} else {
				if (listener != null) {
					listener.perform();
				}
			}
			break;
		case R.id.ib_edit: // 编辑按钮
			editMode = true;
			editButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);

			adapter.setEditMode(true);
			break;
		case R.id.ib_delete:
			editMode = false;
			deleteButton.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			adapter.setEditMode(false);
			// The loop runs over selectedMessages, not messages, so removing items from messages
			// does not disturb it; each message is also deleted from the store by id when a store
			// exists.
			if (selectedMessages.size() > 0) {
				for (MessageInfo message : selectedMessages) {
					messages.remove(message);
					adapter.notifyDataSetChanged();
					if (messageStore != null) {
						messageStore.deleteMessage(message.id);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, so the fragment has to be created through one of the
		// newInstance methods.
		this.type = getArguments().getString("type");
		this.title = getArguments().getString("title");
		this.fromNotification = getArguments().getBoolean("fromNoti");
		// Opening from a notification sets the message list's currentTab back to 0.
		if (this.fromNotification) {
			MessageListFragment.currentTab = 0;
		}
		AppLog.info("SysMsgFragment", "current:"
				+ MessageListFragment.currentTab);
		AppLog.info("SysMsgFragment", "fromNoti:" + this.fromNotification);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume so the analytics page time covers the time the
		// fragment is visible.
		MobclickAgent.onPageEnd("SysMsgFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SysMsgFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Replaced on every view creation, even when rootView is reused, so the static handler
		// points to this fragment.
		handler = new SysMsgHandler(this);
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(getActivity());
		}
		// The DAO is created again only when the account name differs from its database name, for
		// example after the user switches accounts.
		if (StringUtils.isNotBlank(AppSession.accountName)) {
			if (messageStore == null
					|| !AppSession.accountName.equals(messageStore.getDbName())) {
				messageStore = new MessageDao(getActivity(),
						AppSession.accountName);
			}
		}
		if (rootView == null) {
			// 首次创建视图时加载数据
			rootView = inflater.inflate(R.layout.activity_sysmsg_list, null);
			TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
			tv_title.setText(title);
			TextView text = (TextView) rootView.findViewById(R.id.text);
			editButton = (ImageView) rootView.findViewById(R.id.ib_edit);
			if (title.equals("系统消息")) {
				if (messageStore != null) {
					messages = messageStore.listMessages("1");
				}
				if (MessageListFragment.handler != null) {
					MessageListFragment.handler
							.sendEmptyMessage(19);
				}
			} else if (title.equals("课程消息")) {
				if (messageStore != null) {
					messages = messageStore.listMessages("2");
				}
				if (MessageListFragment.handler != null) {
					MessageListFragment.handler
							.sendEmptyMessage(18);
				}
			}
			if (messages != null && messages.size() > 0) {
				editButton.setVisibility(View.VISIBLE);
				text.setVisibility(View.GONE);
				for (MessageInfo message : messages) {
					if (messageStore != null) {
						// Opening the list marks every stored message in it as read.
						if (messageStore.existsMessage(message.id)) {
							messageStore.updateReadStatus(message.id, true);
						}
						// Placeholder entries have their detail requests posted now, before the
						// adapter exists; the handler runs them later on the main thread.
						if (message.content.equals("notify")) {
							Message msg = Message.obtain();
							msg.what = 5;
							msg.obj = message;
							handler.sendMessage(msg);
						}
					}
				}
			} else {
				text.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.GONE);
			}
			ImageButton back = (ImageButton) rootView.findViewById(R.id.back);
			back.setOnClickListener(this);
			editButton.setOnClickListener(this);
			deleteButton = (TextView) rootView.findViewById(R.id.ib_delete);
			deleteButton.setOnClickListener(this);
			progressBar = (ProgressBar) rootView.findViewById(R.id.bar);
			listView = (ListView) rootView.findViewById(R.id.lv_sysmsg);
			// With no messages there is no adapter until refreshList creates one.
			if (messages != null) {
				adapter = new MessageAdapter(this, getActivity());
				listView.setAdapter(adapter);
			}
			// Clickability is set from editMode only here, when the view is created; the item
			// listener checks editMode itself on every tap.
			listView.setClickable(editMode);
			listView.setOnItemClickListener(new MessageItemClickListener(this));

		} else {
			// 复用已创建的视图，不刷新数据
			ViewGroup parent = (ViewGroup) rootView.getParent();
			// Detaches the cached view from its old parent so it can be returned and attached
			// again; a view that already has a parent cannot be added to another.
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return rootView;
	}
}
