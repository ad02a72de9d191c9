/*
 * Lists the accounts the signed-in user follows, in a pull-to-refresh list backed by the shared
 * friends field. onCreate builds the handler and views, makes sure a session user is loaded, and
 * starts a reload thread. loadPage sends the blocking request for one page and passes the raw
 * response, or an error text, to the handler as a message. parseFriends turns a response into
 * Friend entries tagged "attention" and appends them to friends, and updateList then binds or
 * refreshes the adapter and shows or hides the empty-state text. The handler must exist before any
 * load starts, since loadPage posts to it.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.cache.FriendDao;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.fzxxnew.domain.Friend;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private FriendAttentionAdapter adapter;
	private Handler handler;
	/**
	 * Index of the last friend after the latest updateList; with three friends it becomes 2.
	 */
	int position=0;
	/**
	 * Friend objects shared by parsing, lookup and display; parseFriends appends to it without an
	 * id check.
	 */
	ArrayList friends=new ArrayList();
    PullToRefreshListView refreshList;
	ProgressBar progressBar;
	FriendDao friendCache;
	TextView emptyView;
	int pageSize=200;
	/**
	 * The bundle goes under the single extra key "data", so the started activity has to read it
	 * back from that key.
	 */
	final  void launchActivity(Class target,Bundle bundle){
		Intent starter=new Intent(this,target);
		starter.putExtra("data", bundle);
		startActivity(starter);	
	}
	final void loadFromServer() {
		 new AttentionReloadThread(MyAttentionActivity.this).start();
	}
	final void loadMore() {
		 new AttentionPageThread(MyAttentionActivity.this).start();
	}
	/**
	 * Fetches one page from the attention URL with the session token, login id and first site
	 * code, then posts the response to the handler as message 0. Any failure, including a null
	 * session user or an empty sites array, is caught and becomes message 4 with a user-facing
	 * text, so callers never receive an exception.
	 */
	final void  loadPage(String  url,int pageNum,int pageSize,ArrayList  list) {
		StringBuilder _request=null;
		try{
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		 params.add(new BasicNameValuePair("loginToken",AppSession.currentUser.loginToken));
		params.add(new BasicNameValuePair("loginID",AppSession.currentUser.loginId));
		params.add(new BasicNameValuePair("siteCode",AppSession.currentUser.sites[0].siteCode));
		params.add(new BasicNameValuePair("pageNum",String.valueOf(pageNum)));
		params.add(new BasicNameValuePair("pageSize",""+ pageSize));
		 String  content=HttpUtil.sendRequest(ServerUrls.getMyAttentionUrl,params, this, true);
	     // The log line is built only after sendRequest returns, so a failed request is not logged
	     // here.
	     _request=new StringBuilder();
	     _request.append(ServerUrls.getMyAttentionUrl);
	     _request.append("?loginToken=");
	     // the token is masked so that it does not end up in the log
	     _request.append("***");
	     _request.append("&loginID=");
	     _request.append(AppSession.currentUser.loginId);
	     _request.append("&siteCode=");
	     _request.append(AppSession.currentUser.sites[0].siteCode);
	     _request.append("&pageSize=");
	     _request.append(String.valueOf(pageSize));
	     _request.append("&pageNum=");
	     _request.append(pageNum);
	     AppLog.verbose("_request", _request.toString());
	     // Page 0 empties the list so a reload replaces the old entries instead of appending to
	     // them. The handler does it (arg1 1), on the main thread the list view reads from.
	     handler.obtainMessage(0, pageNum==0 ? 1 : 0, 0, content).sendToTarget();
		}catch(ConnectTimeoutException  e){
			handler.obtainMessage(4,"请求超时，请稍后重试").sendToTarget();
		}catch(SocketTimeoutException  e){
			handler.obtainMessage(4,"请求超时，请稍后重试").sendToTarget();
		}catch(Exception e){
	    	 handler.obtainMessage(4,"请求失败，请稍后重试").sendToTarget();
	    	 AppLog.error("MyAttentionActivity", e.toString());
	     }
	}
	private void initViews() {
		TextView  title=(TextView)findViewById(R.id.title);
 		title.setText("我的关注");
 		ImageView iv_search=(ImageView)findViewById(R.id.iv_search);
 		iv_search.setVisibility(View.GONE);
 		ImageButton  btnBack=(ImageButton)findViewById(R.id.back);
 		btnBack.setOnClickListener(this);
 		TextView  tv_tj=(TextView)findViewById(R.id.tv_tj);
 		tv_tj.setVisibility(View.GONE);
        refreshList=(PullToRefreshListView)findViewById(R.id.list);
        // A refresh starts only when the list is pulled down from its start.
        refreshList.setMode(Mode.PULL_FROM_START);
        progressBar=(ProgressBar)findViewById(R.id.bar);
        emptyView=(TextView)findViewById(R.id.tv_none);
        emptyView.setText("暂无关注的好友");
	}

	/**
	 * Linear scan by id; every stored friend needs a non-null id, since equals is called on it.
	 */
	final boolean containsFriend(String id) {
		for (Object obj : friends) {
			Friend friend = (Friend) obj;
			if (friend.id.equals(id)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Creates the adapter on the first call and only notifies it afterwards, so later calls keep
	 * the same adapter over the same friends list.
	 */
	public void updateList() {
		if (adapter == null) {
			adapter = new FriendAttentionAdapter(MyAttentionActivity.this,this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		if(friends.size()>0){
			position=friends.size()-1;
			emptyView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Reads info.item as an array of users; a missing info or item key, or a missing field in an
	 * entry, throws JSONException to the caller. A false success flag is only logged, and parsing
	 * still goes on.
	 */
	public void parseFriends(String resp) throws JSONException {
		JSONObject reader = new JSONObject(resp);
		JSONObject  info=reader.getJSONObject("info");
		boolean success=reader.getBoolean("success");
		if(!success){
			Log.e("MyAttentionActivity", "解析json fail");
		}
		JSONArray array=info.getJSONArray("item");
		for (int i = 0; i < array.length(); i++) {
			Friend  friend=new Friend();
			JSONObject obj=array.getJSONObject(i);
			friend.id=obj.getString("loginID");
			friend.userPic=obj.getString("userPic");
			friend.userName=obj.getString("userName");
			friend.status=obj.getInt("status");
			friend.type="attention";
			this.friends.add(friend);
		}
	} 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back://返回
			super.onBackPressed();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_friend);
		handler = new MyAttentionHandler(MyAttentionActivity.this);
		// A new cache opens only for a non-blank account name that differs from the current cache
		// owner; in a fresh activity the cache is null, so any non-blank name opens one.
		if (StringUtils.isNotBlank(AppSession.accountName) && (this.friendCache == null || !AppSession.accountName.equals(this.friendCache.getUserId()))) {
			this.friendCache = new FriendDao(this, AppSession.accountName);
		}
		initViews();
		refreshList.setOnRefreshListener(new  MyAttentionRefreshListener(this));
		listView = refreshList.getRefreshableView();
		progressBar.setVisibility(View.VISIBLE);
		// The session user is loaded before the first load, because loadPage reads its token, id
		// and sites.
		if(AppSession.currentUser==null){
			AppSession.loadAccount(this);
		}
		loadFromServer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyAttentionActivity"); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		 super.onResume();
		 // Restores the session user if it is null each time the screen returns, so later loads
		 // can read it.
		 if(AppSession.currentUser==null){
			 AppSession.loadAccount(this);
		 }
		 MobclickAgent.onPageStart("MyAttentionActivity");
		 MobclickAgent.onResume(this);
	}
}
