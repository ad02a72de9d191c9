/*
 * Shows a two-tab list of courses built from the recommended courses in the local course database,
 * narrowed by keyword or by type and category. Each cached CourseInfo is wrapped in a map in
 * allCourseItems. searchCourses and filterCourses rebuild filteredCourses from that list, and
 * courseAdapter, which was given filteredCourses itself, is notified to redraw. Loading starts
 * RequestThread and ScoreQueryThread with this fragment, and dataLoader is built with
 * refreshHandler. A repeating timer task and a broadcast receiver registered in onCreate run
 * alongside. Study records are requested in a NetRecordThread and written as .stu files in a
 * per-user, per-site directory.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.WebServerManager;
import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.cache.CourseDbUtil;
import com.jalnorio.fzxxnew.domain.MyCourseType;
import com.jalnorio.fzxxnew.view.FocuedTextView;
import com.jalnorio.fzxxnew.view.ListDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListFragment extends Fragment implements View.OnClickListener  {

	/**
	 * Static, so each onCreateView replaces it with a handler for the newest fragment; dataLoader
	 * keeps whichever handler was current when dataLoader was first built.
	 */
	public static Handler refreshHandler;
	private int pageType = 0;
	TextView[] tabViews  = new TextView[2];
	private LinearLayout titleLayout;
	private TextView checkTabLine;
	private TextView mustTabLine;
	/**
	 * Raw list of CourseInfo read from the database's recommended courses; initCourseTypes reloads
	 * it and addCourse appends to it.
	 */
	ArrayList cachedCourses;
	int pageIndex = 1;
	int pageOffset = 0;
	int pageCount = 0;
	private int currentTab = 0;
	private PercentReceiver courseReceiver;
	int maxCount = 1000;
	private static final String TAG = "CourseListFragment";
	private String searchKeyword = "";
	String selectedMajor = "";
	String selectedSite = "";
	boolean loaded = false;
	boolean refreshFlag = false;
	boolean loadingFlag = false;
	
	private View defaultTopBar;
	private View searchTopBar;
	EditText keywordInput;
	/**
	 * Taken from AppSession.sessionInfo; stays null when no session info exists and none can be
	 * built.
	 */
	LinkedHashMap courseStatusMap;
	ListDialog courseTypeDialog;
	private RelativeLayout.LayoutParams thinLineParams;
	private RelativeLayout.LayoutParams thickLineParams;
	ListDialog checkCourseDialog;
	
	private View rootView;
	com.jalnorio.fzxxnew.course.CourseListLoader dataLoader;
	/**
	 * Create instances here so that onCreate finds the "type" argument; without arguments
	 * getArguments returns null and onCreate fails reading it.
	 */
	public static CourseListFragment newInstance(int type) {
		CourseListFragment fragment = new CourseListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		pageType = args.getInt("type");
		// The receiver is registered on the activity for this action, and onDestroy must
		// unregister it or the activity keeps a registration for a destroyed fragment.
		courseReceiver =new PercentReceiver(this);
		IntentFilter filter=new IntentFilter();  
		filter.addAction("com.jalnorio.course");  
		getActivity().registerReceiver(courseReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		refreshHandler = new CourseListHandler(this);
		
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(this.getActivity());
		}
		
		// The view is built once and cached, so the database load, the timer start and the
		// requests below run only for the first view; scheduling the same TimerTask twice would
		// throw IllegalStateException.
		if (rootView == null) {
            initViews(inflater, container);
	        
            try {
            	if (com.jalnorio.fzxxnew.AppSession.sessionInfo != null) {
            		courseStatusMap = com.jalnorio.fzxxnew.AppSession.sessionInfo.getCourseStatusMap();
            	}
            	else if (this.getActivity() != null) {
            		com.jalnorio.fzxxnew.AppSession.sessionInfo = new com.jalnorio.fzxxnew.course.CourseController(this.getActivity());
            		courseStatusMap = com.jalnorio.fzxxnew.AppSession.sessionInfo.getCourseStatusMap();
            	}
            } catch (Exception e) {
				e.printStackTrace();
			}
            
            CourseDbUtil db = CourseDbUtil.getInstance(this.getActivity());
            cachedCourses = db.queryRecommendedCourses();
            
            // Any non-null result, empty or not, adds the recommended entry to checkCourseTypes
            // and wraps its courses into allCourseItems.
            if (cachedCourses != null && cachedCourses.size() >= 0) {
            	MyCourseType mc = new MyCourseType();
            	mc.id = "tjkc";
            	mc.name = "推荐课程";
            	checkCourseTypes.add(mc);
            	addRecommendedCourses(cachedCourses);
            }
            
            db.close(this.getClass().getName());
            // The first run comes after 10 seconds and later runs every 4 seconds, until
            // cancelRefreshTimer cancels the Timer.
            refreshTimer.schedule(refreshTask, 10 * 1000, 4 * 1000);
            
            loadCourseData();
            loadCourses(true);
        } else {
            // A reused view may still sit in its old parent; clearing that parent's children frees
            // it so it can be attached again.
            ViewGroup Parent = (ViewGroup) rootView.getParent();
            if( Parent!= null ){
                Parent.removeAllViewsInLayout();
            }
        }
		return rootView;
	}
	
	/**
	 * Builds dataLoader lazily, then hands this fragment to a new RequestThread so the request
	 * runs off the calling thread.
	 */
	private void loadCourseData() {
		if (dataLoader == null) {
			dataLoader = new com.jalnorio.fzxxnew.course.CourseListLoader(this.getActivity(), refreshHandler);
		}
		RequestThread thread = new RequestThread(this);
		thread.start();
	}
	
	private void initViews(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.courselist_fragment, container, false);
        FocuedTextView title = (FocuedTextView) rootView.findViewById(R.id.title);
        // Uses the server address as the title when it is set, and the fixed course-study label
        // otherwise.
        title.setText(StringUtils.isBlank(com.jalnorio.account.ServerAddressHolder.serverAddress) ? "课程学习" : com.jalnorio.account.ServerAddressHolder.serverAddress);
        tabViews[0] = (TextView)rootView.findViewById(R.id.tv_must_course);
		tabViews[1] = (TextView)rootView.findViewById(R.id.tv_check_course);
		titleLayout = (LinearLayout)rootView.findViewById(R.id.ll_title2);
		mustTabLine = (TextView)rootView.findViewById(R.id.line1);
		checkTabLine = (TextView)rootView.findViewById(R.id.line2);
		
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(this);
		}
		
		ImageButton searchButton = (ImageButton)rootView.findViewById(R.id.search);
		searchButton.setOnClickListener(this);
		Button cancel = (Button) rootView.findViewById(R.id.page_search_cancel);
		cancel.setOnClickListener(this);
		keywordInput = (EditText)rootView.findViewById(R.id.keyword);
		keywordInput.addTextChangedListener(searchWatcher);
		
		defaultTopBar = rootView.findViewById(R.id.top1);
		searchTopBar = rootView.findViewById(R.id.top2);
		
		loadingBar = (ProgressBar)rootView.findViewById(R.id.bar);
		emptyView = (TextView)rootView.findViewById(R.id.tv_none);
		
		pullRefreshList = (PullToRefreshListView)rootView.findViewById(R.id.list);
		pullRefreshList.setOnRefreshListener(new HomeworkReloadListener(this));
		// Only a pull down from the top triggers a reload; search mode switches this to DISABLED
		// and cancel restores it.
		pullRefreshList.setMode(Mode.PULL_FROM_START);
		
		courseListView = (ListView)pullRefreshList.getRefreshableView();
		courseListView.setOnItemClickListener(new CourseItemClickListener(this));
	}
	
	private TextWatcher searchWatcher = new CourseSearchWatcher(this);
	
	/**
	 * Master list holding one LinkedHashMap per course, with "course" mapped to the CourseInfo and
	 * "select" mapped to "f"; filteredCourses holds references to these same maps.
	 */
	ArrayList allCourseItems = new ArrayList();
	List recordList = new ArrayList();
	List itemList = new ArrayList();
	private ListView courseListView;
	PullToRefreshListView pullRefreshList;
	
	/**
	 * Wraps each course into allCourseItems and overwrites its thumbnailName with the recommended
	 * label, which lets filterCourses match it by type name.
	 */
	void addRecommendedCourses(ArrayList ret) {
		if (ret == null || ret.size() < 0) {
			return;
		}

		Iterator iter = ret.iterator();
    	while (iter.hasNext()) {
    	    com.jalnorio.fzxxnew.course.CourseInfo oc = (com.jalnorio.fzxxnew.course.CourseInfo) iter.next();
    	    LinkedHashMap item = new LinkedHashMap();
    	    
    	    oc.thumbnailName = "推荐课程";
			item.put("course", oc);
	        item.put("select", "f");
	        allCourseItems.add(item);
    	}
	}
	
	private TextView emptyView;
	ProgressBar loadingBar;
	
	/**
	 * Case-insensitive title search over allCourseItems. It does nothing before courseAdapter
	 * exists or when the query equals the last one. A blank query restores every item, and skips
	 * that work when filteredCourses already has the full count. Example: "math" matches the title
	 * "Advanced MATH" because both are lowercased with Locale.US.
	 */
	public void searchCourses(String query) {
		if ((this.courseAdapter == null) || (this.searchKeyword.equals(query)))
		    return;
		  
		// Stored before the empty-list check, so repeating this query is ignored even if the list
		// was empty the first time.
		this.searchKeyword = query;
		int i = this.allCourseItems.size();
		if (i <= 0)
		    return;
		  
		int j = 0;
		if (query.trim().isEmpty())
		{
		    if (this.filteredCourses.size() == i)
		    	return;
		    
		    this.filteredCourses.clear();
		    while (j < i)
		    {
		    	this.filteredCourses.add(this.allCourseItems.get(j));
		    	j++;
		    }
		    
		    this.courseAdapter.notifyDataSetChanged();
		    return;
		}
		
		String keyword = query.toLowerCase(Locale.US);
		this.filteredCourses.clear();
		while (j < i)
		{
		    com.jalnorio.fzxxnew.course.CourseInfo oc = (com.jalnorio.fzxxnew.course.CourseInfo)((LinkedHashMap)this.allCourseItems.get(j)).get("course");
		    if (oc.title.toLowerCase(Locale.US).contains(keyword))
		    	this.filteredCourses.add(this.allCourseItems.get(j));
		    
		    j++;
		}
		
		this.courseAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Replaces each RTData.comments object with its JSON text in place, then recurses into every
	 * object of "items". A JSONException silently ends the work on that object at the failing
	 * step: an object without RTData, or whose comments is not an object, also has its items
	 * skipped.
	 */
	private void normalizeRtData(JSONObject json) {
		try {
			String rt = json.getString("RTData");
			// org.json returns the text "null" for a JSON null value, so that case skips the
			// conversion.
			if (rt != null && !"null".equals(rt)) {
				JSONObject o =json.getJSONObject("RTData");
				if (o != null) {
					JSONObject oc = o.getJSONObject("comments");
					if (oc != null) {
						json.getJSONObject("RTData").put("comments", oc.toString());
					}
				}
			}
			
			JSONArray array = json.getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				normalizeRtData(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			
		}
	}
	
	/**
	 * Posts the study-record request as form pairs and returns the raw response text, or null if
	 * the request throws. It needs a logged-in user with at least one site, and it always uses the
	 * first site's code.
	 */
	String fetchRecord(final String studentID,final com.jalnorio.fzxxnew.course.CourseInfo course){
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(this.getActivity());
		}
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("studentID", studentID));
    	nvps.add(new BasicNameValuePair("openCourseID", course.key));
    	nvps.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
    	nvps.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
    	String result = null;
    	nvps.add(new BasicNameValuePair("courseCode",course.name));
		try{
			result = com.jalnorio.fzxxnew.course.HttpUtil.sendRequest(InsideServerUrls.getStudyRecordUrl, nvps, this.getActivity(), true);
			com.jalnorio.fzxxnew.course.AppLog.info(TAG, "getRecord:" + result);
		}catch (Exception e) {
			e.printStackTrace();
			com.jalnorio.fzxxnew.course.AppLog.error(TAG, e.toString());
			result = null;
		}
		return result;
	}
	
	/**
	 * Starts a NetRecordThread for the course so the record request does not run on the calling
	 * thread.
	 */
	void loadStudyRecord(com.jalnorio.fzxxnew.course.CourseInfo course) {
		new NetRecordThread(this, course).start();
	}
	
	/**
	 * Parses a fetchRecord response and, when "success" is "true", normalizes the first row and
	 * writes it to a .stu file named after courseCode in the user and first-site directory. This
	 * method does not create that directory (hasSavedRecord does). If the directory is missing,
	 * FileOutputStream throws, and the exception is caught and logged.
	 */
	void saveStudyRecord(String result, String courseCode) {
		int i = 0;
		try {
			JSONObject json = new JSONObject(result);
			if (json.getString("success").equals("true")) {
				JSONObject record = json.getJSONArray("rows").getJSONObject(0);
				normalizeRtData(record);
				// getBytes encodes with the platform default charset.
				byte[] bytes = record.toString().getBytes();
				String savePath = ServerUrls.extraUrl + "/html/jalnorioData/wats/Save/" + AppSession.currentUser.userId + "/"
						+ AppSession.currentUser.sites[0].siteCode + "/" + courseCode + ".stu";
				FileOutputStream out = new FileOutputStream(savePath);
				// write whole 1 KB blocks first, then the remainder
				int blocks = bytes.length / 1024;
				for (; i < blocks; i++) {
					out.write(bytes, i * 1024, 1024);
				}
				// i equals blocks after the loop, so rest is always below 1024. Example: 2,500
				// bytes give blocks = 2, written at offsets 0 and 1024, then rest = 452 written
				// from offset 2048.
				int rest = bytes.length - i * 1024;
				if (rest > 0) {
					out.write(bytes, i * 1024, rest);
				}
				out.flush();
				out.close();
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.jalnorio.fzxxnew.course.AppLog.error(TAG, e.toString());
		}
	}
	
	/**
	 * Reports whether a non-empty .stu file exists for the course. As a side effect it creates the
	 * user and site directory, so later writes there can open their file.
	 */
	boolean hasSavedRecord(String courseCode) {
		boolean save = false;
		String savePath = ServerUrls.extraUrl + "/html/jalnorioData/wats/Save/" + AppSession.currentUser.userId  + "/"
				+ AppSession.currentUser.sites[0].siteCode + "/" ;
		File subDir = new File(savePath );
		if(!subDir.exists() || !subDir.isDirectory()) {
			subDir.mkdirs();
		}
		savePath = savePath + courseCode + ".stu";
		subDir = new File(savePath);
		if(subDir.exists() && subDir.isFile() && subDir.length() > 0) {
			save = true;
		}
		return save;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	  @Override
	  public void onClick(View v)
	  {
	    switch (v.getId())
	    {
	    default:
	      return;
	    // Search mode disables pull-to-refresh, swaps the top bars and opens the keyboard; cancel
	    // reverses each step and clears the keyword.
	    case R.id.search:
	    	pullRefreshList.setMode(Mode.DISABLED);
	      this.defaultTopBar.setVisibility(View.INVISIBLE);
	      this.searchTopBar.setVisibility(View.VISIBLE);
	      this.keywordInput.requestFocus();
	      com.jalnorio.fzxxnew.keyboard.InputMethodUtils.showKeyboard(getActivity());
	      return;
	    case R.id.page_search_cancel:
	    	pullRefreshList.setMode(Mode.PULL_FROM_START);
	      this.keywordInput.setText("");
	      this.defaultTopBar.setVisibility(View.VISIBLE);
	      this.searchTopBar.setVisibility(View.GONE);
	      com.jalnorio.fzxxnew.keyboard.InputMethodUtils.hideKeyboard(getActivity());
	      return;
	    // Tab 0 opens the mustCourses dialog and tab 1 opens the checkCourseTypes dialog; each
	    // dialog method returns at once when its list is empty.
	    case R.id.tv_must_course:
	    	this.selectTab(0);
	    	showMustCourseDialog(mustCourses);
	    	break;
	    case R.id.tv_check_course:
	    	this.selectTab(1);
	      showCourseTypeDialog(checkCourseTypes);
	      break;
	    }
	  }
	
	  @Override
	  public void onDestroy()
	  {
	    // Pairs with the registration in onCreate; the timer is cancelled here only when the
	    // fragment is not being removed.
	    this.getActivity().unregisterReceiver(this.courseReceiver);
	    this.courseReceiver = null;
	    if (!isRemoving())
	      cancelRefreshTimer();
	    super.onDestroy();
	  }
	  
	  @Override
	  public void onPause()
	  {
	    super.onPause();
	    // onPageEnd here pairs with onPageStart in onResume under the same page name, so the
	    // analytics page timing matches.
	    MobclickAgent.onPageEnd("CourseListFragment");
	    AppLog.info(TAG, "onPause");
	  }
	
	  @Override
	  public void onResume()
	  {
	    super.onResume();
	    MobclickAgent.onPageStart("CourseListFragment");
	    AppLog.info(TAG, "onResume");
	  }
	
	ArrayList checkCourseTypes = new ArrayList();
	/**
	 * Starts a course load: it optionally shows the loading bar, builds dataLoader lazily, starts
	 * a ScoreQueryThread, and then makes sure the recommended type entry is in checkCourseTypes.
	 */
	void loadCourses(boolean showLoading) {
	    if (showLoading)
	    {
	      // A visible bar means a load is running, so the call returns without starting another.
	      if (this.loadingBar.getVisibility() == View.VISIBLE)
	        return;
	      this.loadingBar.setVisibility(View.VISIBLE);
	    }
	    
	    if (dataLoader == null) {
			dataLoader = new com.jalnorio.fzxxnew.course.CourseListLoader(this.getActivity(), refreshHandler);
		}
	    
	    try {
	    	new ScoreQueryThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    initCourseTypes();
	}
	
	/**
	 * Reloads cachedCourses from the database and adds the recommended type only when no entry
	 * with that id exists yet, so repeated loads, including the first one after onCreateView, do
	 * not duplicate it.
	 */
	private void initCourseTypes() {
		CourseDbUtil db = CourseDbUtil.getInstance(this.getActivity());
		cachedCourses = db.queryRecommendedCourses();

		boolean isEnd = true;
		if (cachedCourses != null && cachedCourses.size() >= 0) {
			Iterator iter = checkCourseTypes.iterator();
        	while (iter.hasNext()) {
        		MyCourseType o = (MyCourseType) iter.next();
        		if (o.id.equals("tjkc")) {
        			isEnd = false;
        			break;
        		}
        	}
        	
        	if (isEnd) {
        		MyCourseType mc = new MyCourseType();
        		mc.id = "tjkc";
        		mc.name = "推荐课程";
        		checkCourseTypes.add(mc);
        	}
		}
		
		db.close(this.getClass().getName());
	}
	
	/**
	 * Moves the underline to the chosen tab: its line turns red and 4 dp tall, and the other line
	 * gets line_color at 1 dp. Nothing changes when tabIndex equals currentTab, which starts at 0.
	 * Indexes other than 0 and 1 only update currentTab.
	 */
	private void selectTab(int tabIndex) {
		if(null==thinLineParams){
			// Both LayoutParams objects are built once and shared; each line view takes whichever
			// object its state needs.
			thinLineParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 1.0F));
			thinLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		if(null==thickLineParams){
			thickLineParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 4.0F));
			thickLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		if (currentTab != tabIndex) {
			switch (tabIndex) {
			case 0:
				mustTabLine.setBackgroundResource(R.color.red_color);
				mustTabLine.setLayoutParams(thickLineParams);
				checkTabLine.setBackgroundResource(R.color.line_color);
				checkTabLine.setLayoutParams(thinLineParams);
				break;
			case 1:
				checkTabLine.setBackgroundResource(R.color.red_color);
				checkTabLine.setLayoutParams(thickLineParams);
				mustTabLine.setBackgroundResource(R.color.line_color);
				mustTabLine.setLayoutParams(thinLineParams);
				break;
			default:
				break;
			}

			currentTab = tabIndex;
		}
	}

	
	
	  final void cancelRefreshTimer()
	  {
	    if (this.refreshTimer != null)
	      this.refreshTimer.cancel();
	  }
	
	  /**
	   * Rebuilds filteredCourses from allCourseItems by type name, matched against thumbnailName,
	   * and by category; a blank value or the 所有 label means no filter on that field. The four
	   * tests cover separate blank and non-blank combinations, so each item is added at most once.
	   * Example: type 推荐课程 with category 所有 keeps only the items wrapped by addRecommendedCourses
	   * or addCourse.
	   */
	  final void filterCourses(String typeName, String category)
	  {
		  this.filteredCourses.clear();
		  if("所有".equals(typeName)){
			  typeName = "";
		  }
		  if("所有".equals(category)){
			  category = "";
		  }
	    int i = 0;
	    while (i < this.allCourseItems.size())
	    {
	      com.jalnorio.fzxxnew.course.CourseInfo oc = (com.jalnorio.fzxxnew.course.CourseInfo)((LinkedHashMap)this.allCourseItems.get(i)).get("course");
	      
	      if (StringUtils.isBlank(typeName) && StringUtils.isBlank(category))
	    	  this.filteredCourses.add(this.allCourseItems.get(i));
	      
	      if (StringUtils.isNotBlank(typeName) && StringUtils.isBlank(category)) {
		       if (typeName.equals(oc.thumbnailName)) {
		    	  this.filteredCourses.add(this.allCourseItems.get(i));
		       }
	      }
	   
	      if (StringUtils.isBlank(typeName) && StringUtils.isNotBlank(category)) {
		       if (category.equals(oc.category)) {
		    	  this.filteredCourses.add(this.allCourseItems.get(i));
		       }
	      }
	      
	      if (StringUtils.isNotBlank(typeName) && StringUtils.isNotBlank(category)) {
	    	  if (category.equals(oc.category) && typeName.equals(oc.thumbnailName)) {
	    	      this.filteredCourses.add(this.allCourseItems.get(i));
	          }
	      }
	      
	      i += 1;
	    }
	    
	    
	    if (this.filteredCourses.size() <= 0)
		{
			this.emptyView.setVisibility(View.VISIBLE);
		}
		else
			this.emptyView.setVisibility(View.GONE);
	    
	    // The first call gives the adapter filteredCourses itself, so later calls only refill that
	    // list and notify.
	    if (this.courseAdapter == null) {
	    	this.courseAdapter = new com.jalnorio.fzxxnew.adapter.CourseListAdapter(this.getActivity(), this.filteredCourses, this);
			this.courseListView.setAdapter(this.courseAdapter);
		}
	    else {
	    	this.courseAdapter.notifyDataSetChanged();
	    }
	  }
	
	/**
	 * The dialog is built once, with the first list it receives; later calls reuse it and only
	 * replace the item listener, which gets the current list.
	 */
	private void showCourseTypeDialog(List courseTypes)
	  {
		if(courseTypes==null||courseTypes.size()<=0){
			return ;
		}
	    if (courseTypeDialog == null) {
			courseTypeDialog = new ListDialog(courseTypes, getActivity(),R.style.listDialog);
			courseTypeDialog.setRight();
		}
	    
	    courseTypeDialog.setOnItemtClickListener(new CategoryItemClickListener(this,courseTypes));
	    courseTypeDialog.show();
		}
	  
	  /**
	   * Works like showCourseTypeDialog, but without setRight and cached in checkCourseDialog.
	   */
	  private void showMustCourseDialog(List courses)
	  {
	    if(courses==null||courses.size()<=0){
			return ;
		}
	    if (checkCourseDialog == null) {
	    	checkCourseDialog = new ListDialog(courses, getActivity(),R.style.listDialog);
		}
	    
	    checkCourseDialog.setOnItemtClickListener(new CourseTypeClickListener(this,courses));
	    checkCourseDialog.show();
		}
	  
	  /**
	   * Treats a course as downloaded when its imsmanifest.xml, fetched from the loopback server
	   * at WebServerManager's port, returns non-blank text. The path prefix depends on
	   * course.local, followed by courseName.
	   */
	  boolean isCourseDownloaded(com.jalnorio.fzxxnew.course.CourseInfo course) {
		  String name = course.courseName;
		  String key = course.local ? "http://127.0.0.1:" + WebServerManager.getNginxPort() + "/wats/jalnorioWats/" + name + "/imsmanifest.xml" 
					: "http://127.0.0.1:" + WebServerManager.getNginxPort() + "/WHATYP2PDATA/wats/" + name + "/imsmanifest.xml";
		  
		  String ret = com.jalnorio.ims.PageFetcher.fetchTextOrEmpty(key);
		  if(StringUtils.isNotBlank(ret)) {
			  return true;
		  }
		  
		  return false;
	  }
	  
	  ArrayList mustCourses = new ArrayList();
	  ArrayList filteredCourses = new ArrayList();
	  com.jalnorio.fzxxnew.course.CourseInfo selectedCourse = null;
	  com.jalnorio.fzxxnew.adapter.CourseListAdapter courseAdapter;
	  
	  /**
	   * Appends a course as a recommended item to both cachedCourses and allCourseItems. When
	   * cachedCourses is null, the list is reloaded from the database and wrapped instead.
	   */
	  final void addCourse(com.jalnorio.fzxxnew.course.CourseInfo comParams) {
		  if (cachedCourses == null || cachedCourses.size() < 0) {
			initCourseTypes();
			addRecommendedCourses(cachedCourses);		
		}
		else {
			cachedCourses.add(comParams);
			
			LinkedHashMap item = new LinkedHashMap();
			comParams.thumbnailName = "推荐课程";
	        item.put("course", comParams);
	        item.put("select", "f");
	        allCourseItems.add(item);
		}
	}
	  
	  /**
	   * Field initializers run at construction, so the timer and task exist before onCreateView
	   * schedules them; a cancelled Timer cannot be scheduled again.
	   */
	  private Timer refreshTimer = new Timer();
	  private TimerTask refreshTask = new CoursePlayTask(this);

}
