/*
 * Plays the video.mp4 that sits beside a course page's index.htm and adds the time spent watching
 * to the currently selected course leaf item. onCreate builds the video path and reads the resume
 * point from the item. It starts playback behind a loading spinner and schedules a one-second
 * progress task on a shared Timer, plus a thirty-second heartbeat task when the first account has
 * autoPlay set. onPrepared dismisses the spinner, records the duration and seeks to the saved
 * point. The back key calls recordProgress to write time, status and location back to the item,
 * then finishes.
 */
package com.jalnorio.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.ims.item.ImsItem;

import java.util.Timer;
import java.util.TimerTask;

public class PageBigVideo extends BaseActivity  implements MediaPlayer.OnPreparedListener{
	private CustomVideoView videoView;
	private String videoPath;
	private ImsItem item;
	private double part;
	private boolean prepared;
	private long duration;
	private int seekPosition;
	/**
	 * Stays zero until the end of onCreate; onKeyDown reports seconds spent on the page only once
	 * it has been set.
	 */
	private long startMillis = 0;
	ProgressDialog loadingDialog;
	Context context;
	/**
	 * Set to false once the tasks are scheduled, so onKeyDown cancels the timer only when it is
	 * running.
	 */
	private boolean timerStopped = true;
	CourseInfo app;
	long pauseTime;
	
	long startTime,elapsedTime;//真正有效的学习时间区间，去掉了暂停和空闲时间,毫米级
	Handler handler2;
	TextView speedView;
	TextView downloadPercentView;
	ProgressBar progressBar;
	
	final int unsetValue=-1010;
	/**
	 * The progress and heartbeat tasks share this Timer, so one cancel stops both, and a cancelled
	 * Timer cannot schedule again.
	 */
	private Timer timer = new Timer();
	TimerTask progressTask = new PageBigVideoProgressTask(this);
	String shortId = "", torName;
	/**
	 * Shows a title-only alert whose confirm button is handled by PageBigVideoFinishListener; it
	 * is skipped while the activity is finishing so no dialog goes to a closing window.
	 */
	final void showAlert(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(message);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton("确定", new PageBigVideoFinishListener(this));
		if(!isFinishing())
			builder.create().show();
	}
	
	/**
	 * 记录正在播放的进度
	 * **/
	protected void recordProgress(){
		// Study time is the time since startTime minus the paused time; e.g. start 100000, now
		// 160000 and 15000 paused gives 45000 added; nothing is recorded unless it is positive.
		long temTime = System.currentTimeMillis() - startTime - pauseTime;
		if(temTime > 0){
			// Slot 0 holds the new total written back to the item and slot 1 a Long total that is
			// compared against the duration.
			Object[] arr = addTime(temTime,item.total);
			item.total = arr[0].toString();
			Log.i("PageBigVideo", item.sid + "'s total time add " + temTime/1000);
			// Once completed the status never falls back; e.g. duration 600000 with part 0.8
			// completes when the total reaches 480000.
			if(item.status.equals("completed") == false){
				long all = ((Long)arr[1]).longValue();
				if(all >= duration * part)
					item.status = "completed";
				else
					item.status = "incomplete";
			}
			// The same increment is added to the session and uncommitted counters.
			arr = addTime(temTime,item.session);
			item.session = arr[0].toString();
			arr = addTime(temTime,item.uncommit);
			item.uncommit = arr[0].toString();
			Log.i("PageBigVideo", item.sid + ", " + item.sid);
			// Within the last ten seconds the location resets to "0" so the next play starts over;
			// otherwise it is whole seconds, e.g. 125400 ms stores "125".
			if(videoView.getCurrentPosition() > 0){
				if((int)duration - videoView.getCurrentPosition() < 10*1000 )
					item.location = "0";
				else
					item.location = videoView.getCurrentPosition()/1000 + "";
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无title
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.bigvideo);  
		AppLog.error("Play", "进入到播放页面的事件BIG:" + System.currentTimeMillis());
		context = PageBigVideo.this;
		app = ((CrashApplication)(((Activity)context).getApplication())).getCurrentCourse();
		// Loads the account when none is in the session, then leaves the page if there are no
		// courses or no current course.
		if(AppSession.currentUser == null)
			AppSession.loadAccount(this);
		if(AppSession.currentUser.courses.length == 0 || (app == null)){
			finish();
			return;
		}
		Bundle bundle = getIntent().getExtras();
		String url;
		url = bundle.getString("url");
		part = bundle.getDouble("part");
		torName = bundle.getString("torName");
		// Only index.htm URLs are accepted; e.g. ".../lesson1/index.htm" becomes
		// ".../lesson1/video.mp4".
		if(url.contains("index.htm") == false){
			Toast.makeText(this, "课件类型判断有误，请稍后重试，或重新下载课件", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		videoPath = url.substring(0,url.indexOf("index.htm")) + "video.mp4";
		
		Log.i("PageBigVideo", "big video path " + videoPath);
		videoView = (CustomVideoView)findViewById(R.id.video);  
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(new PageBigVideoCompletionListener(this));
		videoView.setPlayPauseListener(new PageBigVideoPlayStateListener(this));
		videoView.setOnErrorListener(new PageBigVideoErrorListener(this));
		
		handler2 = new PageBigVideoHandler(this);
		speedView = (TextView) findViewById(R.id.speed);
		progressBar = (ProgressBar) findViewById(R.id.arrange_ProgressBar);
		/**{网络下载百分比*/
		downloadPercentView = (TextView) findViewById(R.id.downloadpercent);
		downloadPercentView.setTextColor(Color.WHITE);
		
		item = CourseTreeAdapter.currentLeaf;
		// If the location cannot be parsed, seekPosition stays 0 and playback starts at the
		// beginning.
		String location = item.location;
		if(location.equals("") == false){
			try{
				seekPosition = Integer.parseInt(location);
			}catch(Exception ex){
			
			}
		}
		videoView.setVideoURI(Uri.parse(videoPath));
		videoView.setMediaController(new MediaController(this));
		videoView.requestFocus();
		videoView.postInvalidateDelayed(100);
		// Playback is requested before preparation; the spinner stays up until onPrepared
		// dismisses it.
		videoView.start();
		
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setTitle("正在加载视频");
		loadingDialog.setMessage("请您稍候...");
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		
		timerStopped = false;
		// The progress task first runs after one second and then runs every second.
		timer.schedule(progressTask, 1000,1000);
		boolean autoPlay = false;
		try{
			// Any failure reading the flag, such as an empty accounts array, turns autoPlay off.
			autoPlay = Boolean.parseBoolean(AppSession.currentUser.accounts[0].autoPlay);
		}catch(Exception ex){
			autoPlay = false;
		}
		if(autoPlay){
			shortId = AppSession.currentUser.torName;
			int len = shortId.length();
			if(len > 5){
				shortId = shortId.substring(len - 5,len - 1);
			}
			timer.schedule(heartbeatTask, 1000, 30*1000);
		}
		startMillis = System.currentTimeMillis();
	}
	
	/**返回键：保存进度并退出*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; repeats from a held key fall through and return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if(timerStopped == false) timer.cancel(); 
			// Progress is recorded only after preparation, because the duration used for
			// completion is set in onPrepared.
			if(this.prepared){
				recordProgress();
				Handler handler = AppSession.sessionInfo.getHandler();
				if(handler != null)
					handler.sendEmptyMessage(312);
			}
			if(startMillis > 0){
				// Whole seconds spent on the page; a stay shorter than one second is not reported.
				int period = (int)((System.currentTimeMillis() - startMillis)/1000);
				if(period > 0)
					((CrashApplication)getApplication()).setReportStatus(period);
			}
			finish();
			return true;
		}
		return false;
	}
	
	/**Activitly暂停*/
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageBigVideo");
		MobclickAgent.onPause(this);
	}

	/**Activity恢复*/
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageBigVideo");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Stops both scheduled tasks; calling cancel on an already cancelled Timer has no effect.
		timer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		if(loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		duration = videoView.getDuration();
		
		prepared = true;
		if(seekPosition != 0){
			// The stored location is in seconds, so it is scaled to the milliseconds that seekTo
			// expects.
			videoView.seekTo(seekPosition*1000);
		}
	}
	private TimerTask heartbeatTask = new PageBigVideoWelcomeTask(this);
}
