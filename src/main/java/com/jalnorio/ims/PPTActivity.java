/*
 * Plays a lecture video beside its slides and keeps the shown slide in step with playback time.
 * Slides are HTML pages in a PPTViewPager, or a single Flash web view when the launching intent's
 * "isSWF" extra is true. onCreate picks the layout and wires the views. For HTML it also builds
 * the pager and a Mouse that fills pendingItems and posts to the handler. updateCurrentSlide maps
 * currentTime to a page item and loads that slide, its neighbours and its mouse track, or shows a
 * quiz. The layout methods size the video box and the drawer for each orientation and for
 * fullscreen.
 */
package com.jalnorio.ims;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.keyboard.InputMethodUtils;
import com.jalnorio.ims.adapter.ImageListAdapter;
import com.jalnorio.ims.adapter.WebPagerAdapter;
import com.jalnorio.ims.item.ListItem;
import com.jalnorio.ims.item.Mouse;
import com.jalnorio.ims.item.MouseItem;
import com.jalnorio.ims.view.CustomVideoView;
import com.jalnorio.ims.view.MouseImageView;
import com.jalnorio.ims.view.PPTViewPager;
import com.jalnorio.ims.view.Web_Mouse;

import java.util.LinkedList;
import java.util.List;

public class PPTActivity extends PlayBaseActivity implements MediaPlayer.OnPreparedListener, View.OnClickListener,
		Web_Mouse.onPageFinishedListener {

	/**
	 * In initVideoLayout, layoutPortrait and layoutLandscape these end up with screenWidth as the
	 * longer side. The fullscreen branch of onConfigurationChanged stores the raw display values
	 * instead.
	 */
	private int screenWidth, screenHeight;

	View rootLayout, videoLayout;

	ImageButton  panelHandle;
	 
	View downLayout;

	private View dirLayout;

	TextView downloadPercentView;

	TextView speedView;

	private Button dirButton;

	private EditText searchEdit;

	private Button picButton;

	/**
	 * Read once from the "isSWF" extra in onCreate; it decides the layout, whether the pager and
	 * Mouse exist, and how webView is found.
	 */
	private boolean isSwf;
	/**
	 * Y where a drawer drag started; isScrollPastThreshold measures from here.
	 */
	int touchStartY;
	int scrollStartX, scrollStartY, dragStartX, dragStartY;

	ImageListAdapter picAdapter;
	int seekOffset = 0;
	boolean isPortrait = false;
	/**
	 * Stays true until onCreate has wired every view.
	 */
	boolean initializing = true;
	 
	Mouse mouse;
	MouseImageView mouseImage;
	 
	
	private boolean pendingFlag = false;
	/**
	 * Queue of MouseItems shared with the Mouse built in onCreate; playMouseItem takes its head to
	 * chain the next replay step.
	 */
	private List pendingItems = new LinkedList();
	private ImageView videoSizeButton;
	ProgressBar arrangeProgressBar;
	SlidingDrawer drawer;
	PPTViewPager viewPager;
	/**
	 * Display density, set in initVideoLayout. Until then it is 0, so dpToPx returns 0 for every
	 * input.
	 */
	private float density3;
	/**
	 * Rounds half up, e.g. density 2.25 and 2 dp gives 4.5 + 0.5 = 5 px.
	 */
	private int dpToPx(double dps){
		return (int) (density3 * dps + 0.5d);
	}
	
	/**
	 * JavaScript URL built by layoutPptZoom and pushed to every pager page to scale its body.
	 */
	private String zoomScript ;
	
	/**
	 * w is the display width before any swap, and the box gets a 4:3 height from it. For example,
	 * a width of 1080 gives a 1080x810 box and a 1076x806 video inside the 2 px padding.
	 */
	private void initVideoLayout(Context context){
//		取得到屏幕的大小
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			density3 = dm.density; 
			
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			int w = screenWidth;
			
			// Swapped so screenWidth holds the long side whatever the current orientation.
			if (screenWidth < screenHeight) {
				int temp = screenWidth;
				screenWidth = screenHeight;
				screenHeight = temp;
			}
			int h = (int)(w * 0.75);
			
			RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(w,h);
			videoLayout.setLayoutParams(linearParams);
			videoLayout.setPadding(2, 2, 2, 2);
			videoView.changeVideoSize(w-4,h-4);	
	}

	/**
	 * Finds the last page item starting before currentTime; item times are seconds and currentTime
	 * is milliseconds. With times 0, 10 and 20 s and currentTime 15000, the scan stops at index 2
	 * and steps back to 1. At exactly 10000 it stops at 1 and gives 0. If no item reaches
	 * currentTime, the scan ends at len and steps back to the last item. At currentTime 0 the
	 * result is -1, which is clamped to 0.
	 */
	final void updateCurrentSlide() {
		int index = -1;
		int len = pageItems.size();
		if (len > 0) {
			index = 0;
			do {
				if (((ListItem) pageItems.get(index)).time * 1000L >= currentTime) {
					break;
				}
				index++;
			} while (index != len);
			index--;
			if (index < 0) {
				index = 0;
			}
			// Work is done only when the index changes, so repeated ticks on the same slide cost
			// nothing.
			if (index != lastIndex) {
				String slideUrl = mediaDir + "/" + ((ListItem) pageItems.get(index)).file;
				// An unpassed quiz pauses the video and covers the slide with quizWebView.
				// lastIndex is still updated, so the quiz loads only once per entry.
				if (((ListItem) pageItems.get(index)).isQuiz()
						&& !((ListItem) pageItems.get(index)).passed) {
					quizIndex = index;
					videoView.pause();
					quizWebView.setVisibility(View.VISIBLE);
					quizWebView.bringToFront();
					quizWebView.loadUrl(slideUrl);
				} else {
					// The slide is reloaded only when both the file name and the full URL differ
					// from what is already shown.
					if (!((ListItem) pageItems.get(index)).file.equals(currentFile)
							&& !currentUrl.equals(slideUrl)) {
						currentFile = ((ListItem) pageItems.get(index)).file;
						// The slide's mouse track is read from "<index>.xml" in mediaDir together
						// with the slide's start time, after clearing the old drawing.
						if (mouseImage != null) {
							mouseImage.reset();
							String xmlPath = mediaDir + "/" + ((ListItem) pageItems.get(index)).index + ".xml";
							long slideTime = ((ListItem) pageItems.get(index)).time;
							(new PPTMouseLoader(this, xmlPath, slideTime)).start();
						}
						currentUrl = slideUrl;
						webView.loadUrl(currentUrl);
						
						// Neighbouring pages get about:blank at either end of the list, so the
						// pager always receives two URLs.
						String prev = index == 0 ? "about:blank" : mediaDir + "/"
								+ ((ListItem) pageItems.get(index - 1)).getFile();
						String next = index == pageItems.size() - 1 ? "about:blank" : mediaDir + "/"
								+ ((ListItem) pageItems.get(index + 1)).getFile();
						pagerAdapter.loadPair(prev, next, startPage);
					}

					// Time since the last slide change is credited to currentItem and the tick
					// restarts. This runs on every non-quiz index change, even when the file
					// stayed the same.
					elapsedTime = System.currentTimeMillis() - lastTickTime;
					if (currentItem != null) {
						recordElapsedTime(elapsedTime);
					}
					if (!showSlideImage(((ListItem) pageItems.get(index)).image)) {
						hideSlideImage();
					}
					lastTickTime = System.currentTimeMillis();
					
				}
				lastIndex = index;
			}
		}
	}

	/**
	 * The dialog cannot be cancelled, so PPTFlashErrorListener's button is its only way out. It is
	 * skipped while the activity is finishing, to avoid showing on a closing window.
	 */
	final void showFlashErrorDialog() {
		AlertDialog.Builder ex = new AlertDialog.Builder(this);
		ex.setTitle("播放失败");
		ex.setMessage("不支持flash，请安装flash");
		ex.setIcon(android.R.drawable.ic_dialog_alert);
		ex.setPositiveButton("确定", new PPTFlashErrorListener(this));
		ex.setCancelable(false);
		if (!isFinishing()) {
			ex.create().show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.debug("Play", "进入到播放页面的事件PPT:" + System.currentTimeMillis());
		// Requires the launching intent to carry extras.
		isSwf = getIntent().getExtras().getBoolean("isSWF");
		if (isSwf) {
			setContentView(R.layout.ppt_swf);
		} else {
			setContentView(R.layout.ppt);
		}
		
		initWindow();
		
		// Created first because Mouse and the message-posting methods need it.
		handler = new PPTActivityHandler(this);
		if (treeController == null) {
			treeController = ((CrashApplication) this.getApplication()).getCurrentCourse();
		}
		// Continues only with a logged-in session and a current course; otherwise the process is
		// killed.
		if (!AppSession.currentUser.sessionId.isEmpty() && treeController != null) {
			if (!isSwf) {
				mouse = new Mouse(pendingItems, handler);
			}
			currentActivity = this;
			loading = false;
			rootLayout = findViewById(R.id.rootlayout);
			videoLayout = findViewById(R.id.video_layout);
			// With the 2 px padding set in initVideoLayout, this red shows as a frame round the
			// video.
			videoLayout.setBackgroundColor(0xFFff0000);
			videoView = (CustomVideoView) findViewById(R.id.ppt_video);
			videoView.setType(1);
			// Must run before any dpToPx call, since it sets density3.
			initVideoLayout(this);
			
			downLayout = findViewById(R.id.downlayout);
			drawer = (SlidingDrawer) findViewById(R.id.scrollole);
			drawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
			drawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
			findViewById(R.id.panelContent).setOnTouchListener(new PPTMenuTouchListener(this));
			videoSizeButton = (ImageView) findViewById(R.id.videosize);
			videoSizeButton.setOnClickListener(this); 

			speedView = (TextView) findViewById(R.id.speed);
			webBkLayout = (RelativeLayout) findViewById(R.id.web_bk);
			if (!isSwf) {
				// Only the HTML mode uses a pager. webView and mouseImage are taken from the page
				// at startPage, which updateCurrentSlide then drives.
				viewPager = new PPTViewPager(this);
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
		        webBkLayout.addView(viewPager, params);//在小面板中填充视图
		        
		        //为viewpager设置 适配器
		        pagerAdapter = new WebPagerAdapter(this,false);  
				viewPager.setAdapter(pagerAdapter);   
		        viewPager.setCurrentItem(startPage,false);
		        
		        Web_Mouse w=pagerAdapter.getPage(startPage);
		        webView=w.getWeb();
		        mouseImage=w.getImage();
		        viewPager.setOnPageChangeListener(new PPTPageChangeListener(this));
			}

			arrangeProgressBar = (ProgressBar) findViewById(R.id.arrange_ProgressBar);
			arrangeProgressBar.setMax(100);
			downloadPercentView = (TextView) findViewById(R.id.downloadpercent);
			downloadPercentView.setTextColor(0xffffffff);

			dirButton = (Button) findViewById(R.id.dir);
			dirButton.setOnClickListener(this);
			searchEdit = (EditText) findViewById(R.id.search);
			((Button) findViewById(R.id.ic_search_btn)).setOnClickListener(this);
			picButton = (Button) findViewById(R.id.pic);
			picButton.setOnClickListener(this);
			picList = (ListView) findViewById(R.id.pic_list);
			picList.setDivider(new ColorDrawable(0xff000000));
			picList.setDividerHeight(1);
			picList.setCacheColorHint(0);
			expandableList = (ExpandableListView) findViewById(R.id.list);
			expandableList.setGroupIndicator(null);
			setupExpandableList();
			   
			initPlayList();
			videoView.setOnTouchListener(new PPTFloatDragListener(this));
			tipView = new TextView(this);
			// Flash mode uses the fixed web view from the layout, and touches on it seek playback.
			if (isSwf) {
				webView = (WebView) findViewById(R.id.ppt_webview);
				webView.setOnTouchListener(new PPTSeekTouchListener(this));
			}

			quizWebView = (WebView) findViewById(R.id.quiz_web);
			initQuizWeb();
			
			panelHandle = ((ImageButton) findViewById(R.id.panelHandle));
			dirLayout = findViewById(R.id.dir_layout);
			initializing = false;

			drawer.bringToFront();
			// 2 is ORIENTATION_LANDSCAPE. Portrait keeps the XML layout and only sets the flag.
			if (getResources().getConfiguration().orientation == 2) {
				layoutLandscape();
			} else {
				isPortrait = true;
			}
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Fits a 4:3 box of 720x540 dp into webBkLayout using the smaller of the two scales. At
	 * density 2 the box is 1440x1080 px; a 1080x1200 area gives hs 0.75 and vs about 1.11. So s is
	 * 0.75, the pager becomes 1080x810 and centred, and each page gets zoom 0.75.
	 */
	final void layoutPptZoom() {
		if(isSwf){
			drawer.bringToFront();
		}else{
//		按720*540的比例缩放
		float hs = (float) (this.webBkLayout.getWidth() / (dpToPx(720) * 1.0)); //宽轴
		float vs = (float) (this.webBkLayout.getHeight() / (dpToPx(540) * 1.0));	//长轴
		float s = (float) ((hs < vs) ? hs : vs);  //取小
		
		int w = (int) (dpToPx(720) * s);
		int h = (int) (dpToPx(540) * s);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);  
		
		viewPager.setLayoutParams(params);
		zoomScript = "javascript:document.body.style.zoom = " + String.valueOf(s) + ";";			
		if(pagerAdapter!=null){
			pagerAdapter.loadAll(zoomScript);
		}
		// Relaying the pager would otherwise bury a visible quiz.
		if (this.quizWebView.getVisibility() == View.VISIBLE)
			this.quizWebView.bringToFront();
		}
	}

	/**
	 * In portrait widthPixels is the short side, so it goes into screenHeight to keep screenWidth
	 * the long side. The video box spans that width at a 3/4 height and is shrunk by a 2 dp
	 * margin. The slide area fills the space below it, and the drawer sits below it on the right.
	 */
	private void layoutPortrait() {
		isPortrait = true;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.widthPixels;
		screenWidth = dm.heightPixels;

		int h = (int) (screenHeight * 0.75);
		int margin = dpToPx(2);
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(screenHeight, h);
		videoLayout.setLayoutParams(params0);
		videoView.changeVideoSize(screenHeight - margin, h - margin);
		videoLayout.bringToFront();

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.BELOW, R.id.video_layout);
		webBkLayout.setLayoutParams(rlp);

		RelativeLayout.LayoutParams drawlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		drawlp.addRule(RelativeLayout.BELOW, R.id.video_layout);
		drawlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		drawlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		drawer.setLayoutParams(drawlp);

		handler.sendEmptyMessageDelayed(4, 1500);
	}

	/**
	 * The video box uses the inherited itemHeight as its width and itemWidth as its height. The
	 * drawer takes the right half of the screen and is raised above the slides.
	 */
	private void layoutLandscape() {
		isPortrait = false;

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		RelativeLayout.LayoutParams webbklp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		webBkLayout.setLayoutParams(webbklp);
		
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(itemHeight,itemWidth);
		videoLayout.setLayoutParams(params0);
		int margin = dpToPx(2);
		videoView.changeVideoSize(itemHeight - margin,itemWidth - margin);
		videoLayout.bringToFront();

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
		screenWidth/2, ViewGroup.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		drawer.setLayoutParams(rlp);
		drawer.bringToFront();

		handler.sendEmptyMessageDelayed(4, 1500);
	}

	@Override
	protected int findSeekPosition(int position) {
		boolean off = false;

		for (int i = 0; i < this.allItems.size(); i++) {
			ListItem item = (ListItem) allItems.get(i);
			if (item.getTime() < position && !item.isPass()) {
				position = (int) (item.getTime() - 1) * 1000;
				off = true;
				break;
			}
		}
		if (!off) {
			position *= 1000;
		}
		return position;
	}

	private boolean isScrollPastThreshold(int y) {
		// True only with the drawer open and a downward drag of more than 100 dp.
		return drawer.isOpened() && y - touchStartY > dpToPx(100);
	}

	@Override
	protected void setupExpandableList() {
		expandableList.setCacheColorHint(0);
		expandableList.setDivider(new ColorDrawable(0xffffffff));
		expandableList.setDividerHeight(1);
		expandableList.setOnChildClickListener(new PPTChildClickListener(this));
		expandableList.setOnGroupClickListener(new PPTGroupClickListener(this));
	}

	private void playMouseItem(MouseItem item) {
		// Type 1 extends the drawn path, type 0 moves the pointer, and other types draw nothing.
		if (item.type == 1) {
			mouseImage.DrawPath(item.x, item.y);
		} else {
			if (item.type == 0) {
				mouseImage.updatePoint(item.x, item.y);
			}
		}
		// Each step schedules the next one as a what-40 message carrying that item. The delay is
		// the gap between the two items' times, so the replay keeps the recorded timing.
		if (!pendingItems.isEmpty()) {
			MouseItem next = (MouseItem) pendingItems.get(0);
			Message msg = new Message();
			msg.what = 40;
			msg.obj = next;
			pendingItems.remove(0);
			long delay = (long) (next.time - item.time);
			handler.sendMessageDelayed(msg, delay);
		}
	}

	private void seekByScroll(int y) {
		int index;
		// A drag must exceed 100 dp. Moving up steps forward and moving down steps back, with the
		// back step clamped at 0. A forward step that lands past the last index is undone,
		// which leaves currentIndex.
		if (!pageItems.isEmpty() && Math.abs(previousY - y) > dpToPx(100)) {
			index = currentIndex;
			if (previousY > y) {
				index += 1;
				if (index >= pageItems.size())
					index -= 1;
			} else {
				index -= 1;
				if (index < 0) {
					index = 0;
				}
			}

			// index is reused here to hold the seek target in milliseconds.
			index = findSeekPosition((int) ((ListItem) pageItems.get(index)).time);
			videoView.seekTo(index);
		}
	}

	/**
	 * Reference Y that seekByScroll compares the current Y against.
	 */
	int previousY;

	@Override
	protected void refreshPlayback() {
		if (isPlayable())
			if (isSwf) {
				// flash
				if (getFlashPath() != null) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(20);
				}
			} else {
				handler.sendEmptyMessage(6);
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts. With the drawer open, the press closes it through its
		// handle and is consumed; otherwise handleBackKey decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (drawer.isOpened()) {
				panelHandle.performClick();
			} else {
				return handleBackKey(isSwf);
			}
			return true;
		}
		return false;
	}
	
	@Override
	protected void applyOrientation() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			layoutLandscape();
		} else
		{
			layoutPortrait();
		}
	}

	@Override
	protected void prepareExtra() {
	}

	@Override
	protected void finishExtra() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.dir:
			if (dirLayout.getVisibility() != 0) {
				dirLayout.setVisibility(0);
				picList.setVisibility(4);
			} 
			break;
		case R.id.videosize:
			// Leaving fullscreen restores the red frame and reruns the orientation layout, which
			// rebuilds the box sizes.
			if (videoFullscreen) {
				videoFullscreen = false;
				videoSizeButton.setImageResource(R.drawable.actrl2_20_20);
				videoLayout.setBackgroundColor(0xffff0000);
				applyOrientation();
			} else {
				videoFullscreen = true;
				videoSizeButton.setImageResource(R.drawable.actrl1_20_20);
			
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
				
				videoLayout.setBackgroundColor(0xff000000);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					
					// 50 px is left for controls and the width follows at about 4:3. For example,
					// 1080 gives 1030 high and 1369 wide.
					int newHeight = screenHeight-50;
					int newWidth = (int)(newHeight *1.33); 
					videoView.changeVideoSize(newWidth, newHeight);
				}else{
					videoView.changeVideoSize(screenHeight,(int) (screenHeight * 0.75));
				}
				videoLayout.setLayoutParams(params);
			}
			break;
		case R.id.pic:
			if (picAdapter != null) {
				picAdapter.notifyDataSetChanged();
			}
			picList.setVisibility(0);
			dirLayout.setVisibility(4);
			break;
			
		case R.id.ic_search_btn:
			search(searchEdit.getText().toString());
			// The keyboard is hidden after the search starts so the results are not covered.
			InputMethodUtils.hideKeyboard(this);
			break;
		}
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	// Outside fullscreen the full orientation layout is redone. In fullscreen only the video size
	// is refreshed, because the box already fills its parent.
	if (!videoFullscreen) {
				applyOrientation();
			} else {
				DisplayMetrics dm = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					int newHeight = screenHeight-50;
					int newWidth = (int)(newHeight *1.33); 
					videoView.changeVideoSize(newWidth, newHeight);
				}else{
					videoView.changeVideoSize(screenWidth,(int) (screenWidth * 0.75));
				}
			} 

			// Re-raised after relayout so a quiz in progress stays on top.
			if (this.quizWebView.getVisibility() == View.VISIBLE)
				this.quizWebView.bringToFront();
		}
	
	@Override
	public void onPageFinished(Web_Mouse mouse) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PPTActivity"); 
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PPTActivity");
		MobclickAgent.onResume(this);
		
	}

}
