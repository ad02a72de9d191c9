/*
 * Runs the "find classmates" screen, with a friend list and a hidden search-result list, each a
 * pull-to-refresh list. onCreate binds the views, hides the search list, shows the progress bar
 * and starts the friend load on a worker thread. The search icon opens a dialog whose click
 * listener drives the search. The load, search and follow-up threads share one FriendApi, which is
 * built on first use around the activity's handler. The two refresh methods then redraw the lists
 * from the friends and searchResults fields.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.adapter.FriendAdapter;
import com.jalnorio.fzxxnew.cache.FriendDao;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.FriendApi;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class FindFriendActivity extends Activity implements View.OnClickListener{

	private TextView titleView;
	PullToRefreshListView friendList;
	
	ListView friendListView;
	@SuppressWarnings("rawtypes")
	private BaseAdapter friendAdapter;
	@SuppressWarnings("rawtypes")
	ArrayList friends=new ArrayList();
	
	private Handler handler;
	
	
	
	ProgressBar progressBar;
	
	FriendDao userCache;


	EditText searchEdit;


	ListView searchListView;
	@SuppressWarnings("rawtypes")
	private BaseAdapter searchAdapter;
	@SuppressWarnings("rawtypes")
	ArrayList searchResults=new ArrayList();
	
	int pageSize=15;
	/**
	 * Index of the last search result, kept by refreshSearchList: 15 results give 14, and an empty
	 * list leaves the previous value.
	 */
	int lastIndex=0;

	PullToRefreshListView searchList;
	
	String keyword="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_find_friend2);
		handler=new FindFriendHandler(this);
		// The cache is rebuilt only for a non-blank account whose name differs from the cache's
		// user id. A blank account leaves userCache as it was, null on a fresh activity.
		if(StringUtils.isNotBlank(AppSession.accountName)
				&& (userCache==null || !AppSession.accountName.equals(userCache.getUserId()))){
			userCache=new FriendDao(this,AppSession.accountName);
		}
		initViews();
		friendList.setOnRefreshListener(new FindFriendRefreshListener(this));
		searchList.setOnRefreshListener(new FindFriendPullListener(this));
		// The inner ListViews can only be taken after initViews has assigned the two
		// pull-to-refresh wrappers.
		friendListView=friendList.getRefreshableView();
		searchListView= searchList.getRefreshableView();
		searchListView.setVisibility(View.GONE);
		searchList.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		loadFriendList();
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		
		ImageButton btBack=(ImageButton) findViewById(R.id.back);
		btBack.setOnClickListener(this);
		titleView=(TextView) findViewById(R.id.title);
		titleView.setText("找同学");
		ImageView ivSearch= (ImageView) findViewById(R.id.iv_search);
		ivSearch.setOnClickListener(this);
		friendList=(PullToRefreshListView) findViewById(R.id.list);
		searchList=(PullToRefreshListView) findViewById(R.id.listFind);
		progressBar=(ProgressBar) findViewById(R.id.bar);
	}
	
	FriendApi loader;
	/**
	 * Creates the shared loader if needed before starting the search thread. searchByKeyword skips
	 * this step, so it relies on searchFriends or loadFriendList having run first.
	 */
	final void searchFriends(String key){
		if(loader==null)
			loader=new FriendApi(this,handler);
		new FindFriendSearchThread(this,key).start();
	}


	final void loadFriendList(){
		if(loader==null)
			loader=new FriendApi(this,handler);
		new FindFriendLoadThread(this).start();
	}
	
	@SuppressWarnings("rawtypes")
	final void searchByKeyword(String key){
		new FindFriendMoreThread(this,key).start();		
	}


	/**
	 * The first call builds the adapter over the friends list and attaches it. Later calls only
	 * notify it, so new data must go into that same list object.
	 */
	final void refreshFriendList(){
		if(friendAdapter==null){
			friendAdapter=new FriendAdapter(this,friends);
			friendListView.setAdapter(friendAdapter);
		}else
			friendAdapter.notifyDataSetChanged();
	}

	/**
	 * Works like refreshFriendList for the search list, then records the last index used for
	 * paging.
	 */
	final void refreshSearchList(){
		if(searchAdapter==null){
			searchAdapter=new FriendAdapter(this,searchResults);
			searchListView.setAdapter(searchAdapter);
		}else
			searchAdapter.notifyDataSetChanged();

		if(searchResults.size()>0)
			lastIndex=searchResults.size()-1;
	}
	
	private void showSearchDialog(){
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View serachView = View.inflate(this, R.layout.search_dialog, null);
		dialog.setContentView(serachView);
		searchEdit = (EditText) serachView.findViewById(R.id.et_search);
		searchEdit.requestFocus();
		TextView tvSearch = (TextView) serachView.findViewById(R.id.tv_search);
		tvSearch.setOnClickListener(new FindFriendSearchClickListener(this,dialog));

		// full-width dialog docked at the top of the screen
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The dialog is 48 dp tall, converted to pixels for this screen, and spans the full
		// display width.
		lp.height = DensityUtil.dipToPx(this, 48.0f);
		lp.width = dm.widthPixels * 1;
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Posts message 11 to the handler 100 ms after the dialog is shown.
		handler.sendEmptyMessageDelayed(11, 100);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			super.onBackPressed();
			break;
		case R.id.iv_search:
			showSearchDialog();
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindFriendActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the account if the session lost its user, for example after the process was
		// restarted.
		if(AppSession.currentUser==null)
			AppSession.loadAccount(this);
		MobclickAgent.onPageStart("FindFriendActivity");
		MobclickAgent.onResume(this);		
	}
}
