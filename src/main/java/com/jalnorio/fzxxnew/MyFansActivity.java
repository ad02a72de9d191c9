/*
 * Lists the user's fans from the local cache and from the server, in a pull-to-refresh list backed
 * by the shared friends field. onCreate sets up the handler, an account-bound FriendDao and the
 * views, then starts the cache reload thread. loadPage fetches one page and posts the raw response
 * or an error to the handler. parseFriends adds unseen fans tagged "fans" and writes each one back
 * to the cache, while loadCachedFans merges cached fans the same way. containsFriend keeps the two
 * sources from adding an id twice, and updateList binds or refreshes the adapter.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.cache.FriendDao;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.FriendApi;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.fzxxnew.domain.Friend;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFansActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	FansAdapter adapter;
	Handler handler;
	int position=0;
	/**
	 * Fan list merged from cache and server; both adding paths here check containsFriend first, so
	 * neither adds an id that is already present.
	 */
	ArrayList friends=new ArrayList();
    PullToRefreshListView refreshList;
	ProgressBar progressBar;
	FriendDao friendCache;
    FriendApi     storage;
    TextView emptyView;
    String  searchKey;
    int pageSize=20;
	final  void launchActivity(Class target,Bundle bundle){
		Intent starter=new Intent(this,target);
		starter.putExtra("data", bundle);
		startActivity(starter);	
	}
	/**
	 * Same request shape as the attention screen, but sent to the fans URL, and the raw response
	 * is also logged at info level. Any exception, including a null session user or an empty sites
	 * array, becomes message 4 with a retry text.
	 */
	final  void  loadPage(String  url,int pageNum,int pageSize,ArrayList  list) {
		StringBuilder _request=null;
		try{
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		 params.add(new BasicNameValuePair("loginToken",AppSession.currentUser.loginToken));
		params.add(new BasicNameValuePair("loginID",AppSession.currentUser.loginId));
		params.add(new BasicNameValuePair("siteCode",AppSession.currentUser.sites[0].siteCode));
		params.add(new BasicNameValuePair("pageNum",String.valueOf(pageNum)));
		params.add(new BasicNameValuePair("pageSize",""+ pageSize));
		 String  content=HttpUtil.sendRequest(ServerUrls.getMyFansUrl,params, this, true);
	     _request=new StringBuilder();
	     _request.append(ServerUrls.getMyFansUrl);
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
	     AppLog.info("我的粉絲", content);
	     // Page 0 empties the list, so the first page replaces what was shown. The handler does
	     // it (arg1 1), on the main thread the list view reads from.
	     handler.obtainMessage(0, pageNum==0 ? 1 : 0, 0, content).sendToTarget();
		}catch(Exception e){
	    	 handler.obtainMessage(4,"请求失败，请稍后重试").sendToTarget();
	     }
	 }	
	/**
	 * Merges the fans stored under the "fans" type into friends and skips ids already present. Any
	 * failure, such as a null friendCache when no account name was set, is printed and swallowed,
	 * so entries added before the failure stay in the list.
	 */
	final void loadCachedFans() {
		try {
			ArrayList fans = this.friendCache.queryFriends("fans");
			for (int i = 0; i < fans.size(); i++) {
				Friend friend = (Friend) fans.get(i);
				if (!this.containsFriend(friend.id)) {
					this.friends.add(friend);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Linear scan by id, so each merge costs one pass over friends; stored ids must be non-null,
	 * because equals is called on them.
	 */
	private boolean containsFriend(String id) {
		for (Object obj : this.friends) {
			Friend friend = (Friend) obj;
			if (friend.id.equals(id)) {
				return true;
			}
		}
		return false;
	}
    private void initViews() {
		TextView  title=(TextView)findViewById(R.id.title);
 		title.setText("我的粉丝");
 		ImageView iv_search=(ImageView)findViewById(R.id.iv_search);
 		iv_search.setVisibility(View.GONE);
 		ImageButton  btnBack=(ImageButton)findViewById(R.id.back);
 		btnBack.setOnClickListener(this);
 		TextView  tv_tj=(TextView)findViewById(R.id.tv_tj);
 		tv_tj.setVisibility(View.GONE);
        refreshList=(PullToRefreshListView)findViewById(R.id.list);
        progressBar=(ProgressBar)findViewById(R.id.bar);
        emptyView=(TextView)findViewById(R.id.tv_none);
        emptyView.setText("暂无粉丝");
	}

 
	final void loadFromCache() {
		FansReloadThread  thread=new FansReloadThread(this);
		thread.start();
	}
	final void  loadFromServer() {
		FansPageThread  thread=new FansPageThread(this);
		thread.start();
	}
	/**
	 * Creates the adapter on the first call and only notifies it afterwards; position ends on the
	 * last index, so with 20 friends it becomes 19.
	 */
	public void updateList() {
		if (adapter == null) {
			adapter = new FansAdapter(MyFansActivity.this,this);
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
	 * Unlike loadCachedFans, this path writes back: each parsed fan is upserted into the cache,
	 * updated when the id exists under "fans" and inserted otherwise, even when the list already
	 * held it. A missing info, item or string field throws JSONException; a missing or non-integer
	 * status falls back to 0.
	 */
	public void parseFriends(String resp) throws JSONException {
		JSONObject reader = new JSONObject(resp);
		JSONObject  info=reader.getJSONObject("info");
		JSONArray array=info.getJSONArray("item");
		for (int i = 0; i < array.length(); i++) {
			Friend  friend=new Friend();
			JSONObject obj=array.getJSONObject(i);
			friend.id=obj.getString("loginID");
			friend.userPic=obj.getString("userPic");
			friend.userName=obj.getString("userName");
			try {
				friend.status = obj.getInt("status");
			}catch (Exception e){
				friend.status = 0;
			}
			friend.type="fans";
			if (!this.containsFriend(friend.id)) {
				this.friends.add(friend);
			}
			// Skipped when no account name was available, because friendCache is then never
			// created.
			if (this.friendCache != null) {
				if (this.friendCache.existsFriend(friend.id, "fans")) {
					this.friendCache.updateFriend(friend.id, friend, "fans");
				} else {
					this.friendCache.insertFriend(friend, "fans");
				}
			}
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
	 
		setContentView(R.layout.activity_find_friend);
		this.handler = new MyFansHandler(this);
		// Opens the cache only for a non-blank account name that differs from the current cache
		// owner; otherwise friendCache stays null and cache reads fail quietly.
		if (StringUtils.isNotBlank(AppSession.accountName)
				&& (this.friendCache == null || !AppSession.accountName
						.equals(this.friendCache.getUserId()))) {
			this.friendCache = new FriendDao(this, AppSession.accountName);

		}
		initViews();
		refreshList.setOnRefreshListener(new  FansRefreshListener(this));
		listView = refreshList.getRefreshableView();
		progressBar.setVisibility(View.VISIBLE);
		// The session user has to be present before any page load reads its token, id and sites.
		if(AppSession.currentUser==null){
			AppSession.loadAccount(this);
		}
		 loadFromCache();
		super.onCreate(savedInstanceState);
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFansActivity"); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		 super.onResume();
		 if(AppSession.currentUser==null){
			 AppSession.loadAccount(this);
		 }
		 MobclickAgent.onPageStart("MyFansActivity");
		 MobclickAgent.onResume(this);
	}
}
