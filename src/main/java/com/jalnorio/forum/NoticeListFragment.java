/*
 * Shows one type of notice as a pull-to-refresh list. The list is seeded from a serialized list in
 * the fragment's arguments or fetched by MessageFetcher, whose results arrive through the static
 * handler as NoticeHandler messages. onCreateView must run before any fetch, because it installs
 * that handler and the per-account MessageDao used for offline fallback and read status. Marking a
 * message read runs on a MarkReadThread2 that calls markRead, and when the request throws,
 * markRead posts what 7 back to trigger a retry. The back button clears the static active flag,
 * and finish() then hands the listing to MessageListFragment before it either swaps to that
 * fragment or invokes the callback.
 */
package com.jalnorio.forum;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.DirectoryListing;
import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.adapter.MessageListAdapter;
import com.jalnorio.fzxxnew.cache.MessageDao;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.fzxxnew.course.MessageFetcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoticeListFragment  extends  Fragment implements View.OnClickListener{
	private String type; 
	ProgressBar progressBar;
	private TextView  emptyView;
	ListView listView;
	MessageListAdapter adapter;
	private View rootView;
	/**
	 * Server listing; when it is non-null, clicks and updates use it ahead of messages.
	 */
	DirectoryListing noticeList;
	public ArrayList<MessageInfo> messages;
	MessageDao messageStore;
	private MessageFetcher loader;
	private boolean fromNotification;	
	PullToRefreshListView  refreshView;
	/**
	 * Static so MessageFetcher and worker threads can reach a NoticeHandler; onCreateView replaces
	 * it each time it runs.
	 */
	public static Handler handler;
	private NoticeCallback  callback;
	public static boolean active = false;
	/**
	 * The list is passed as a Serializable argument, and onCreate turns a non-empty one into a
	 * DirectoryListing.
	 */
	public static NoticeListFragment newInstance(String type1,ArrayList list) {
		NoticeListFragment fragment = new NoticeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type1);
        bundle.putSerializable("noticeList", list);
        fragment.setArguments(bundle);
        return fragment;
	}
	/**
	 * Used when the fragment is opened from a notification; finish() then replaces this fragment
	 * with MessageListFragment instead of calling the callback.
	 */
	public static NoticeListFragment newInstance(String type1,boolean fromNotification) {
		NoticeListFragment fragment = new NoticeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type1);
        bundle.putBoolean("fromNoti", fromNotification);
        fragment.setArguments(bundle);
        return fragment;
	}
	
	final void  loadNotices(){
		// The fetcher is created on the first load and reused for every refresh after that.
		if (this.loader == null) {
			this.loader = new MessageFetcher(getActivity(), type, handler);
		}
		this.loader.startFetchMessages();
	  }
	
	final  void showNotices(){
		// Expects noticeList and its files to be set; an empty list only shows the empty text and
		// leaves the list view's visibility unchanged.
		if (this.noticeList.files.size() ==0){
			this.emptyView.setVisibility(View.VISIBLE);
		} else {
			this.emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (this.adapter == null) {
				this.adapter = new MessageListAdapter(getActivity(), this.noticeList.files, this.noticeList.path);
		        listView.setAdapter(adapter);
			} else {
				this.adapter.setMessages(noticeList.files);
			}
		}
	}
	
	private void finish(){
		// What 13 forwards the current listing, which may be null, to MessageListFragment if that
		// fragment's handler exists.
		Message msg=Message.obtain();
		msg.what=13;
		msg.obj = noticeList;
		if(MessageListFragment.handler!=null){
			MessageListFragment.handler.sendMessage(msg);
		}	
		if (this.fromNotification){
			this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, MessageListFragment.newInstance("消息公告", type)).commit();
		} else if (callback != null){
			callback.onComplete();
		}
	}
	
	public void bindItemClick(ListView listView1){
		listView1.setOnItemClickListener(new NoticeItemClickListener(this));
	}
	public void setCallback(NoticeCallback callback) {
		this.callback = callback;
	}
	
	public void markReadAsync(String mid, Context context){
		new MarkReadThread2(this, mid, context).start();
	}
	
	/**
	 * Blocks on the network, so it runs on a worker thread; it reads the current user's login
	 * token and student id from AppSession.
	 */
	public void markRead(String msgId, Context context){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("msgId", msgId));
		params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
		params.add(new BasicNameValuePair("studentID", AppSession.currentUser.studentId));

		try {
			String markRead = HttpUtil.sendFormRequest(
					InsideServerUrls.markReadedUrl, params, context, true);
			Message message = Message.obtain();
			message.what = 6;
		    message.obj = (String)markRead + "&" +msgId;
		    if(handler!=null){
		    	System.out.println("handler != null");
		    }
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, posts what 7 with the bare id so NoticeHandler starts another attempt
			// from the main thread.
			Message message = Message.obtain();
			message.what = 7;
		    message.obj = (String)msgId;
		    if(handler!=null){
		    	handler.sendMessage(message);	
		    }			
		}
}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.active = false;
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.active = true;
		// getArguments() must be non-null, so the fragment has to be built through one of the
		// newInstance factories.
		this.type = this.getArguments().getString("type");
		ArrayList list = (ArrayList<MessageInfo>)this.getArguments().getSerializable("noticeList");
		if (list != null && list.size() > 0){
			noticeList = new DirectoryListing();
			noticeList.files = list;
		}
		this.fromNotification = this.getArguments().getBoolean("fromNoti");
		if (this.fromNotification) {
			MessageListFragment.currentTab = 0;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A new handler is bound on each view creation, so messages posted after this point reach
		// this instance.
		handler = new NoticeHandler(this);
		// The store is reopened whenever the current account name differs from the database name
		// it was opened with.
		if (StringUtils.isNotBlank(AppSession.accountName) && (messageStore == null
				|| !AppSession.accountName.equals(messageStore.getDbName()))) {
				messageStore = new MessageDao(getActivity(),AppSession.accountName);
			}
		// The inflated view is cached and reused; on a later call it is detached from its old
		// parent so it can be attached again.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.activity_notice_list, null);
			this.refreshView = (PullToRefreshListView) rootView.findViewById(R.id.lv_notice);
			this.progressBar = (ProgressBar) rootView.findViewById(R.id.bar);
			this.emptyView = (TextView) rootView.findViewById(R.id.text);
			ImageButton back = (ImageButton)rootView.findViewById(R.id.back);

			back.setOnClickListener(this);
			refreshView.setOnRefreshListener(new NoticeRefreshListener(this));
			listView = refreshView.getRefreshableView();
			
			// A seeded non-empty listing is shown at once, an empty one fetches with the spinner
			// hidden, and a missing one fetches with the spinner shown.
			if(this.noticeList != null){
				if (this.noticeList.files != null && this.noticeList.files.size() > 0){
					if(adapter == null){
						adapter = new MessageListAdapter(getActivity(), noticeList.files, "通知公告");
						listView.setAdapter(adapter);
					} else {
						adapter.setMessages(this.noticeList.files);
					}
				}else{
					progressBar.setVisibility(View.GONE);
					this.loadNotices();
				}
			} else {
				progressBar.setVisibility(View.VISIBLE);
				this.loadNotices();
			}
			bindItemClick(listView);
		}
		 else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		this.active = false;
		AppLog.info("NoticeListFragment", "onDestroy:" + active);
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NoticeListFragment");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NoticeListFragment");
	}

	
	
}
