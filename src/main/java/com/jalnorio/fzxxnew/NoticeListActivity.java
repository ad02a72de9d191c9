/*
 * Lists notices in a pull-to-refresh list. They come from the "noticeList" extra when it is
 * present; otherwise they are fetched by a MessageFetcher that is given this activity's
 * NoticeListHandler. showNotices shows either the empty text or a fresh MessageListAdapter over
 * noticeData. Leaving by the back key or the back button first hands noticeData to
 * MessageListFragment.handler as message 13.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.DirectoryListing;
import com.jalnorio.forum.MessageListFragment;
import com.jalnorio.fzxxnew.adapter.MessageListAdapter;
import com.jalnorio.fzxxnew.cache.MessageDao;
import com.jalnorio.fzxxnew.course.LoadingDialog;
import com.jalnorio.fzxxnew.course.MessageFetcher;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class NoticeListActivity extends Activity implements View.OnClickListener {
	public ArrayList noticeList;
	MessageListAdapter adapter;
	ListView listView;
	PullToRefreshListView refreshView;
	private MessageFetcher noticeLoader;
	private Handler handler;
	MessageDao messageStore;
	private TextView emptyView;
	DirectoryListing noticeData;

	/**
	 * When no user is in session, it tries to load the stored account first. The fetcher is
	 * created once and reused on later calls, such as refreshes.
	 */
	final void loadNotices() {
		if(AppSession.currentUser==null)
			AppSession.loadAccount(this);
		if (noticeLoader == null && AppSession.currentUser!=null) {
			noticeLoader = new MessageFetcher(this, AppSession.currentUser.loginType, this.handler);
		}
		noticeLoader.startFetchMessages();
	}

	final void showNotices() {
		// Expects noticeData.files to be set, from the extra or by a finished fetch.
		if (noticeData.files.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			adapter = new MessageListAdapter(this, noticeData.files,noticeData.path);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onBackPressed() {
		// Message 13 carries the current list back to MessageListFragment before this screen
		// closes; that handler must exist.
		Message message = Message.obtain();
		message.what = 13;
		message.obj = noticeData;
		MessageListFragment.handler.sendMessage(message);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Message message = Message.obtain();
			message.what = 13;
			message.obj = noticeData;
			MessageListFragment.handler.sendMessage(message);
			super.onBackPressed();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_notice_list);
		handler = new NoticeListHandler(this);
		// The DAO is rebuilt only when none exists or its database name differs from the current
		// account, so a blank account name leaves messageStore null.
		if(StringUtils.isNotBlank(AppSession.accountName)){
			if (messageStore == null
					|| !AppSession.accountName.equals(messageStore
							.getDbName())) {
				messageStore = new MessageDao(this,
						AppSession.accountName);
			}
		}
		refreshView = (PullToRefreshListView) findViewById(R.id.lv_notice);
		final ProgressBar progBar = (ProgressBar) findViewById(R.id.bar);
		emptyView = (TextView) findViewById(R.id.text);
		((ImageButton) findViewById(R.id.back))
				.setOnClickListener(this);
		refreshView
				.setOnRefreshListener(new NoticeRefreshListener(this));
		listView = refreshView.getRefreshableView();
		noticeData = new DirectoryListing();
		// When extras exist without "noticeList", files stays null and the fetch below still runs.
		if(getIntent().getExtras()!=null){
			noticeData.files = (ArrayList) getIntent().getExtras().getSerializable("noticeList");
			MessageListAdapter  messageListAdapter = new MessageListAdapter(this, noticeData.files,"通知公告");
			listView.setAdapter(messageListAdapter);
		}
		// Nothing came in the intent, so a loading dialog covers the fetch.
		if (noticeData.files == null) {
			LoadingDialog.showDialog(this);
			loadNotices();
		}
		listView.setOnItemClickListener(new NoticeItemClickListener(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NoticeListActivity"); 
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NoticeListActivity"); 
		MobclickAgent.onResume(this);
	}
}
