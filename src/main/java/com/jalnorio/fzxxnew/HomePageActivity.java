/*
 * Shows one user's home page: the header, a follow or unfollow control, and a paged
 * pull-to-refresh list of that user's dynamics. onCreate reads the user id, name and picture from
 * the "data" bundle, decides whether the page is the signed-in user's own, binds the views, opens
 * per-account caches and starts the first load. Worker threads call requestDynamics and the follow
 * methods, which post their results to pageHandler. refreshView then sets the paging cursor, the
 * adapter, the follow control and the empty state. The static uiHandler always points at the page
 * most recently created or resumed.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.forum.FriendDynamicFragment;
import com.jalnorio.fzxxnew.cache.DynamicDao;
import com.jalnorio.fzxxnew.cache.FriendDao;
import com.jalnorio.fzxxnew.cache.HomepageDao;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.FriendApi;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.fzxxnew.domain.Dynamic;
import com.jalnorio.fzxxnew.domain.HomePage;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener{
	/**
	 * Taken from the "data" bundle extra in onCreate.
	 */
	String userId,userName,userPic;
	ProgressBar progressBar;

	private ImageButton backButton;
	private TextView homeTitle,infoView;
	private TextView attentionButton,writeButton;
	private LinearLayout attentionLayout;
	private ImageView emptyIcon,attentionIcon;
	SmartImageView headImage;
	private TextView emptyText;
	private LinearLayout emptyLayout;
	
	PullToRefreshListView dynamicPullList;
	ArrayList<Dynamic> dynamics=new ArrayList<Dynamic>();
	private ListView dynamicListView;
	private FriendDynamicAdapter dynamicAdapter;
	
	DynamicDao photoCache;
	HomepageDao profileCache;
	/**
	 * The handler is static, and each onCreate and onResume points it at that page. Worker
	 * messages from this page go to its own pageHandler.
	 */
	public static Handler uiHandler;
	private Handler pageHandler;
	
	HomePage homePage;

	private boolean isSelf;

	FriendDao friendCache;
	
	FriendApi loader;
	private int pageSize=20;
	private int pageIndex=0;
	private TextView titleView;
	private boolean hasMore=true;
	/**
	 * Paging cursor, "" until refreshView reads the time of the last loaded dynamic; sent as the
	 * "time" parameter.
	 */
	String lastTime="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_homepage);
		super.onCreate(savedInstanceState);
		pageHandler=new HomePageHandler(this);
		uiHandler=pageHandler;
		FriendDynamicFragment.isFirstLoad=true;
		Intent i=getIntent();
		Bundle data=i.getBundleExtra("data");
		userId=data.getString("userId");
		userName=data.getString("userName");
		userPic=data.getString("pic");
		// isSelf must be set before initViews, which uses it to hide the follow button on one's
		// own page.
		isSelf=userId.equals(AppSession.currentUser.userId);
		initViews();

		// Each cache is rebuilt only when the account name is non-blank and differs from that
		// cache's user id.
		if(StringUtils.isNotBlank(AppSession.accountName)
				&& (profileCache==null || !AppSession.accountName.equals(profileCache.getUserId()))){
			profileCache=new HomepageDao(this,AppSession.accountName);
		}
		if(StringUtils.isNotBlank(AppSession.accountName)
				&& (photoCache==null || !AppSession.accountName.equals(photoCache.getUserId()))){
			photoCache=new DynamicDao(this,AppSession.accountName);
		}
		if(StringUtils.isNotBlank(AppSession.accountName)
				&& (friendCache==null || !AppSession.accountName.equals(friendCache.getUserId()))){
			friendCache=new FriendDao(this,AppSession.accountName);
		}
		loadDynamicsAsync(lastTime,userId);
	}

	private void initViews() {
		backButton=(ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView=(TextView) findViewById(R.id.title);
		dynamicPullList=(PullToRefreshListView) findViewById(R.id.list);
		
		progressBar=(ProgressBar) findViewById(R.id.bar);
		
		homeTitle=(TextView) findViewById(R.id.tv_home);
		attentionLayout=(LinearLayout) findViewById(R.id.ll_qx);
		
		LinearLayout personInfo= (LinearLayout) findViewById(R.id.ll_data);
		personInfo.setOnClickListener(this);
		attentionIcon=(ImageView) findViewById(R.id.iv_qx);
		attentionButton=(TextView) findViewById(R.id.tv_qx);
		attentionButton.setOnClickListener(this);
		
		headImage=(SmartImageView) findViewById(R.id.iv_head);
		
		emptyText=(TextView) findViewById(R.id.tv_none);
		emptyText.setText("暂无动态");
		emptyLayout=(LinearLayout) findViewById(R.id.ll_none);
		writeButton=(TextView) findViewById(R.id.tv_write);
		writeButton.setOnClickListener(this);
		emptyIcon=(ImageView) findViewById(R.id.iv_none);
		infoView=(TextView) findViewById(R.id.info);
		infoView.setOnClickListener(this);
		
		progressBar.setVisibility(View.VISIBLE);
		if(isSelf){
			attentionButton.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(userPic, headImage,
				buildImageOptions());
		String title;
		if(StringUtils.isNotBlank(userName)){
			title=userName;
		}else{
			// With no name given, the title falls back to the signed-in user's id followed by
			// "的主页".
			title=AppSession.currentUser.userId+"的主页";
		}
		homeTitle.setText(title);
		dynamicPullList.setOnRefreshListener(new HomePagePullListener(this));
		dynamicListView=dynamicPullList.getRefreshableView();
		dynamicListView.setOnItemClickListener(new HomePageItemClickListener(this));
	}
	
	private void openPage(Class<?> activityClass,Bundle data){
		Intent i=new Intent(this,activityClass);
		i.putExtra("data", data);
		startActivity(i);
	}

	/**
	 * Reads the "info" object. getString throws JSONException when any required key is missing.
	 * Dynamics are appended, not replaced: three already loaded plus a two-item "list" gives five.
	 * A null or missing "list" adds nothing. selfDynamics ends up pointing at this same list.
	 */
	final void parseHomePage(String json) throws JSONException {
		JSONObject dataJson=new JSONObject(json).getJSONObject("info");
		if(homePage==null)
			homePage=new HomePage();
		homePage.userId=dataJson.getString("loginID");
		homePage.nick=dataJson.getString("name");
		homePage.userPic=dataJson.getString("userPic");
		homePage.attentionStatus=dataJson.getString("status");
		if(!dataJson.isNull("list")){
			JSONArray ds=dataJson.getJSONArray("list");
			for(int i=0,len=ds.length();i<len;i++){
				JSONObject j=ds.getJSONObject(i);
				String dynamicId=j.getString("dynamicID");
				Dynamic d=new Dynamic();
				d.id=dynamicId;
				d.content=j.getString("content");
				d.time=j.getString("publishDate");
				// The image array is optional; a dynamic without one keeps its imgArray unset.
				if(j.has("imgArray")){
					JSONArray imgs=j.getJSONArray("imgArray");
					d.imgArray=imgs.toString();
					d.initImageArray(imgs);
				}
				dynamics.add(d);
				homePage.selfDynamics=dynamics;
			}
		}
	}
	
	/**
	 * Sends a blocking HTTP request, so it must run on a worker thread. The reply goes to
	 * pageHandler as message 0, with the clear flag in arg1 and the raw reply as obj. Any
	 * exception becomes message 4 with a retry text instead.
	 */
	final void requestDynamics(String userId, int pageSize, String lastTime,
			String type,ArrayList dynamics) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Uses the user's first site, so currentUser.sites must hold at least one entry.
		params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
		params.add(new BasicNameValuePair("loginID", AppSession.currentUser.userId));
		params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("friendID", userId));
		
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("time", lastTime));
		try {
			// the login token is masked so it does not end up in the log
			String _request=ServerUrls.homePageDynamicUrl+"?"+"loginToken=***"+"&siteCode="+
					AppSession.currentUser.sites[0].siteCode+"&loginID="+
					AppSession.currentUser.userId
					+"&friendID="+userId
					+"&time="+lastTime
					+"&type="+type
					+"&pageSize="+pageSize;
			AppLog.verbose("_request",_request);
			String ret=HttpUtil.sendRequest(ServerUrls.homePageDynamicUrl,
					params, this,true);
			AppLog.writeLogFile("我的主页", ret);
			// The list is cleared only for type "1" and a non-blank reply other than "[]". An
			// empty reply keeps the items already shown. The handler clears it (arg1 1), on the
			// main thread the list view reads from.
			boolean clear = StringUtils.isNotBlank(ret)
					&& !"[]".equals(ret)
					&& "1".equals(type);
			pageHandler.obtainMessage(0, clear ? 1 : 0, 0, ret).sendToTarget();
		} catch (Exception e) {
			pageHandler.obtainMessage(4, "请求失败，请稍后重试").sendToTarget();
			AppLog.error("HomePageActivity", e.toString());
		}
	}
	void loadDynamicsAsync(String dynamicId,String userId){
		new HomePageLoadThread(this,userId).start();
	}
	
	/**
	 * Builds the shared loader around pageHandler on first use, then follows on a worker thread.
	 * cancelAttention does the same for unfollowing.
	 */
	private void addAttention(){
		if(loader==null)
			loader=new FriendApi(this, pageHandler);
		new HomePageFetchThread(this).start();
	}
	
	final void refreshDynamics(String timeStr,String userId){
		new HomePageDynamicThread(this, userId, timeStr).start();
	}

	private void cancelAttention(){
		if(loader==null)
			loader=new FriendApi(this, pageHandler);
		new HomePageRefetchThread(this).start();
	}
	
	/**
	 * Runs on the main thread after data arrives. The cursor becomes the time of the last item:
	 * with 20 items, item 19's time. The adapter is created once and afterwards only notified.
	 */
	final void refreshView() {
		if(dynamics.size()>0){
			lastTime=dynamics.get(dynamics.size()-1).time;
		}
		if(dynamicAdapter==null){
			dynamicAdapter=new FriendDynamicAdapter(this,this);
			dynamicListView.setAdapter(dynamicAdapter);
		}else{
			dynamicAdapter.notifyDataSetChanged();
		}
		
		int attentionState=0;
		try {
			 // A non-numeric or null status falls back to 0, which shows the follow state.
			 attentionState=Integer.valueOf(homePage.attentionStatus);
		} catch (NumberFormatException e) {
			attentionState=0;
		}
		if(!isSelf){
			// Statuses 1 and 2 show the grey unfollow style and 0 and 3 the white follow style.
			// Any other number leaves the control unchanged.
			if(attentionState==1 || attentionState==2){
				attentionLayout.setVisibility(View.VISIBLE);
				attentionLayout.setBackgroundResource(R.drawable.concern_state_bg1);
				attentionIcon.setImageResource(R.drawable.concern_state_clickico1);
				attentionButton.setTextColor(Color.parseColor("#929292"));
				attentionButton.setText("取消关注");
			}else{
				if(attentionState==0 || attentionState==3){
					attentionLayout.setVisibility(View.VISIBLE);
					attentionLayout.setBackgroundResource(R.drawable.concern_state_bg2);
					attentionIcon.setImageResource(R.drawable.concern_state_clickico2);
					attentionButton.setTextColor(Color.WHITE);
					attentionButton.setText("关注");
				}				
			}
		}
		
		// On one's own page the follow control is hidden whatever the status.
		if(userId.equals(AppSession.currentUser.userId)){
			attentionLayout.setVisibility(View.GONE);
			isSelf=true;
		}
		
		if(dynamics.size()>0){
			emptyLayout.setVisibility(View.GONE);
		}else{
			emptyLayout.setVisibility(View.VISIBLE);
			// An empty own page keeps the write button and its icon. Another user's empty page
			// hides the write button.
			if(isSelf){
				emptyIcon.setImageResource(R.drawable.write_wenzi2);
			}else{
				writeButton.setVisibility(View.GONE);
				emptyIcon.setImageResource(R.drawable.write_wenzi1);
			}
		}
	}
	
	/**
	 * The same placeholder is used while loading, for an empty URI and on failure. Nothing is
	 * cached in memory or on disk.
	 */
	private DisplayImageOptions buildImageOptions(){
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image1)
		.showImageForEmptyUri(R.drawable.image1)
		.showImageOnFail(R.drawable.image1)
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.build();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A dynamic returned from request 12 is put at the top of the list. lastTime is not
		// changed until the next refreshView.
		if(requestCode==12 && resultCode==RESULT_OK){
			Bundle mBundle = data.getExtras();
			Dynamic dy=(Dynamic) mBundle.getSerializable("dy");
			dynamics.add(0,dy);
			if(dynamicAdapter!=null){
				dynamicAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			super.onBackPressed();
			break;
		case R.id.info:
			boolean fromChat=false;
			// fromChat is true only when the status is "3" and the page user's id equals the
			// signed-in login name. It is passed on as "isSelf".
			if(homePage!=null && "3".equals(homePage.attentionStatus)
					&& userId.equals(AppSession.currentUser.loginName))
				fromChat=true;
			Bundle data=new Bundle();
			data.putString("userId", userId);
			data.putBoolean("isSelf", fromChat);
			openPage(PersonInfoActivity.class,data);
			break;
		case R.id.tv_qx:
			if(homePage!=null){
				// Statuses 1 and 2 unfollow and 0 and 3 follow. Other values, or no loaded page,
				// do nothing.
				if("1".equals(homePage.attentionStatus) || "2".equals(homePage.attentionStatus))
					cancelAttention();
				else if("0".equals(homePage.attentionStatus) || "3".equals(homePage.attentionStatus))
					addAttention();
			}
			break;
		default:
			break;
		}		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomePageActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(AppSession.currentUser==null)
			AppSession.loadAccount(this);
		// Points the static handler back at this page after returning from another page that
		// replaced it.
		uiHandler=pageHandler;
		MobclickAgent.onPageStart("HomePageActivity");
		MobclickAgent.onResume(this);
	}	
}
