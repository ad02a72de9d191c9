/*
 * Shows teaching plans split across two pull-to-refresh pages in a ViewPager: plans with type id 1
 * or 2 go to the first page, and those with 3 or 4 go to the second. Plans first come from the
 * fragment arguments. When that list is empty, or the user pulls to refresh, loadPlans runs on a
 * LoadPlansThread and reports back through PlanHandler, which updates the views on the UI thread
 * and syncs the per-account TeachPlanDao cache. Tapping a row opens a details dialog, and the two
 * tab labels switch pages.
 */
package com.jalnorio.forum;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.adapter.PlanDetailAdapter;
import com.jalnorio.fzxxnew.cache.TeachPlanDao;
import com.jalnorio.fzxxnew.domain.TeachPlan;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 课程选择页面
 */
public class TeachSelectFragment extends Fragment implements View.OnClickListener{

	/**
	 * Created in onCreateView on the UI thread, so messages posted by the background load are
	 * handled there; it must exist before loadPlans runs.
	 */
	private Handler handler;

	TextView emptyView;

	PullToRefreshListView mustListView;
	PullToRefreshListView checkListView;

	ProgressBar progressBar;
	/**
	 * The latest full plan list: it comes from the arguments at first, then PlanHandler replaces
	 * it with server results or cached plans.
	 */
	ArrayList teachPlans;

	/**
	 * Must be the same list object that the matching adapter shows, because the item click
	 * listeners index these fields with the row position.
	 */
	ArrayList mustPlans;
	ArrayList checkPlans;
	private ViewPager viewPager;
	private PlanPagerAdapter pagerAdapter;
	private PlanAdapter mustAdapter;
	private PlanAdapter checkAdapter;

	TextView mustCourseTab;
	TextView checkCourseTab;
	
	private BackListener2 backListener;
	
	private View rootView;
	/**
	 * Sent to the server as the loginType form value.
	 */
	private String type; 
	/**
	 * The cache for the current account; it stays null when no account name is set, and
	 * PlanHandler then skips caching.
	 */
	TeachPlanDao planStore;
	
	/**
	 * Packs the plan list and type into the arguments bundle that onCreate reads back; the list
	 * must be non-null, since onCreateView reads its size.
	 */
	public static TeachSelectFragment newInstance(ArrayList teachPlans,String type){
		TeachSelectFragment fragment = new TeachSelectFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putSerializable("teachPlan", teachPlans);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Builds a dialog with the plan's course name and a list of its details from getCInfo; the row
	 * click listeners call it on the UI thread.
	 */
	void showPlanDialog(TeachPlan plan){
		Dialog dialog  = new Dialog(getActivity(),R.style.dialog);
		View view = View.inflate(getActivity(), R.layout.dialog_teach_plan, null);

		TextView tv_cname = (TextView)view.findViewById(R.id.tv_cname);
		ListView listView = (ListView)view.findViewById(R.id.lv_plan);

		PlanDetailAdapter adapter = new PlanDetailAdapter(getActivity(), plan.getCInfo());
		tv_cname.setText(plan.getCName());
		listView.setAdapter(adapter);

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = new DisplayMetrics(); 
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(d); 
		// The dialog spans 90% of the screen width, for example 972 pixels on a screen 1080 pixels
		// wide.
		lp.width = (int) (d.widthPixels * 0.9); 
		lp.alpha = 1f ; 
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Rebuilds both page lists from the given plans. A plan whose type id is not 1, 2, 3 or 4
	 * lands on neither page: ids 1, 3 and 5 give one row on each page and drop the third. A null
	 * or empty list leaves both pages as they were and shows the empty text.
	 */
	void showPlans(ArrayList teachPlans){
		if(teachPlans!=null&&teachPlans.size()>0){
			mustPlans = new ArrayList<TeachPlan>();
			checkPlans = new ArrayList<TeachPlan>();
			for(TeachPlan plan:(ArrayList<TeachPlan>)teachPlans){
				if("1".equals(plan.getCTypeId())||"2".equals(plan.getCTypeId())){
					mustPlans.add(plan);
					continue;
				}
				if("3".equals(plan.getCTypeId())||"4".equals(plan.getCTypeId())){
					checkPlans.add(plan);
					continue;
				}
			}
			// setPlans swaps in these new lists, so each adapter and its field keep pointing at
			// the same object.
			mustAdapter.setPlans(mustPlans);
			checkAdapter.setPlans(checkPlans);
			emptyView.setVisibility(View.GONE);
		}else{
			Toast.makeText(getActivity(), "暂无学习计划", Toast.LENGTH_SHORT).show();
			emptyView.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * A blocking network call meant for a background thread, as refreshPlans uses it. It reports
	 * only through handler messages: 0 with the parsed list, 2 when the reply is blank or an empty
	 * object, and 4 on any exception, including a parse failure.
	 */
	public void loadPlans(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginType", type));
		try {
			String result = HttpUtil.sendFormRequest(InsideServerUrls.electiveUrl, params, getActivity(),true);
			Log.i("TeachSelectFragment", "result:" + result);
			// A reply of [] still parses and goes out as code 0; showPlans then shows the empty
			// text because the list has no items.
			if(StringUtils.isNotBlank(result)&&!("{}".equals(result))){
				ArrayList list = new ArrayList<TeachPlan>();
				list = (ArrayList)JSON.parseObject(result, new PlanListTypeReference(this));
				Log.i("TeachSelectFragment", "TeachPlans:"+ list.toString());
				Message temp =  Message.obtain();
				temp.what = 0;
				temp.obj =list;
				handler.sendMessage(temp);
			}else{
				handler.sendEmptyMessage(2);
			}
		} catch (ConnectTimeoutException e) {
			   Message msg = new Message();
			   msg.what = 4;
			   msg.obj = "连接超时，请稍后重试";
			   handler.sendMessage(msg);
		}catch (SocketTimeoutException e) {
			   Message msg = new Message();
			   msg.what = 4;
			   msg.obj = "连接超时，请稍后重试";
			   handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			   Message msg = new Message();
			   msg.what = 4;
			   msg.obj = "连接超时，请稍后重试"+e.toString();
			   handler.sendMessage(msg);
		}
	}
	
	public void setBackListener(BackListener2 backListener){
		this.backListener = backListener;
	}


	/**
	 * Each call starts its own thread, so calls in quick succession run loads side by side, and
	 * the last message handled decides what is shown.
	 */
	public void refreshPlans(){
		new LoadPlansThread(this).start();
	
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			// With no listener set, the back button does nothing.
			if(backListener!=null){
				backListener.onBack();
			}
			break;
		// Page indexes follow the view list built in onCreateView: 0 is mustListView and 1 is
		// checkListView.
		case R.id.tv_must_course:
			viewPager.setCurrentItem(0);
			
			
			break;
		case R.id.tv_check_course:
			viewPager.setCurrentItem(1);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// onCreate runs before onCreateView, so teachPlans and type are set before the view
			// setup and the first load use them.
			teachPlans = (ArrayList)getArguments().getSerializable("teachPlan");
			type = getArguments().getString("type");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fresh handler for each view creation; because it is built on the UI thread, background
		// results are delivered there.
		handler = new PlanHandler(this);
		// Opens a new cache only when an account name is set and differs from the open store's
		// database name, so switching accounts switches caches.
		if(StringUtils.isNotBlank(AppSession.accountName)&&(planStore==null||!AppSession.accountName.equals(planStore.getDbName()))){
			planStore = new TeachPlanDao(getActivity(),AppSession.accountName);
		}
		// The inflated view is kept across view recreations, so the setup below runs once per
		// fragment instance.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.fragment_teach_select, null);
			emptyView = (TextView)rootView.findViewById(R.id.tv_none);
			progressBar = (ProgressBar)rootView.findViewById(R.id.bar);
			viewPager = (ViewPager)rootView.findViewById(R.id.vp_teach);
			ImageButton back = (ImageButton)rootView.findViewById(R.id.back);
			back.setOnClickListener(this);

			mustCourseTab = (TextView)rootView.findViewById(R.id.tv_must_course);
			checkCourseTab = (TextView)rootView.findViewById(R.id.tv_check_course);
			checkCourseTab.setOnClickListener(this);
			mustCourseTab.setOnClickListener(this);

			// These lists are built in code, not taken from the layout, and become the two
			// ViewPager pages.
			mustListView = new PullToRefreshListView(getActivity());
			checkListView = new PullToRefreshListView(getActivity());

			mustListView.setOnRefreshListener(new MustRefreshListener(this));
			checkListView.setOnRefreshListener(new CheckRefreshListener(this));

			mustListView.setOnPullEventListener(new MustPullListener(this));
			checkListView.setOnPullEventListener(new CheckPullListener(this));

			final ListView mustActualListView = mustListView.getRefreshableView();
			final ListView checkActualListView = checkListView.getRefreshableView();
			mustActualListView.setDividerHeight(0);
			checkActualListView.setDividerHeight(0);

			mustPlans = new ArrayList<TeachPlan>();
			checkPlans = new ArrayList<TeachPlan>();
			// Plans from the arguments are shown directly without a network call; an empty list
			// shows the progress bar and starts a load instead.
			if(teachPlans.size()>0){
				for(TeachPlan plan:(ArrayList<TeachPlan>)teachPlans){
					if("1".equals(plan.getCTypeId())||"2".equals(plan.getCTypeId())){
						mustPlans.add(plan);
						continue;
					}
					if("3".equals(plan.getCTypeId())||"4".equals(plan.getCTypeId())){
						checkPlans.add(plan);
						continue;
					}
				}
			}else{
				progressBar.setVisibility(View.VISIBLE);
				// The adapters are created only after this call, which still works: results reach
				// showPlans through the handler on the UI thread, after this method has returned.
				refreshPlans();
			}
			
			mustAdapter = new PlanAdapter(this, mustPlans, getActivity());
			checkAdapter = new PlanAdapter(this, checkPlans, getActivity());
			mustActualListView.setAdapter(mustAdapter);
			checkActualListView.setAdapter(checkAdapter);
			mustActualListView.setOnItemClickListener(new MustItemClickListener(this));
			checkActualListView.setOnItemClickListener(new CheckItemClickListener(this));

			// Order matters: index 0 is the first page and tab and index 1 the second, matching
			// PageChangeListener and onClick.
			List<View> list = new ArrayList<View>();
			list.add(mustListView);
			list.add(checkListView);
			pagerAdapter = new PlanPagerAdapter(this, list);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new PageChangeListener(this));
		}else{
			// A reused root view may still sit in its old container. removeAllViewsInLayout clears
			// every child of that container, so the view can be returned again, since a view can
			// have only one parent.
			ViewGroup parent = (ViewGroup)rootView.getParent();
			 if(parent!=null){
				parent.removeAllViewsInLayout();
			}  
		    
		}
		
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume for analytics page timing.
		MobclickAgent.onPageEnd("TeachSelectFragment");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TeachSelectFragment");
	}
}
