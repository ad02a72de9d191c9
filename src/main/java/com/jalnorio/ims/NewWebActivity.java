/*
 * Plays one course item in a WebView served by a local web server. onCreate configures the
 * video-capable WebView and starts a LoadUrlThread with the config.xml path taken from the url
 * extra. loadCourseConfig turns that file into the local course.htm address and posts it on
 * uiHandler as message 8, with errors as message 7, while a timer runs TorStatPollTask.
 * releaseAndFinish stops the timer, reports study seconds and notifies the session handler, and it
 * and onPause stop the torrent unless keepTorrent is set.
 */
package com.jalnorio.ims;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.WebServerManager;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.ims.item.ConfigItem;
import com.jalnorio.ims.item.ConfigSAXHandler;
import com.jalnorio.ims.view.VideoEnabledWebChromeClient;
import com.jalnorio.ims.view.VideoEnabledWebView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class NewWebActivity extends Activity {
	VideoEnabledWebView webView;
	String torrentKey;
	private VideoEnabledWebChromeClient chromeClient;
	ProgressBar progressBar;
	View progressLayout;
	private LinearLayout progressInner;
	TextView downloadPercentView;
	TextView speedView;
	String pendingUrl;
	Timer progressTimer = new Timer();
	Handler uiHandler;
	private boolean keepTorrent;
	
	boolean timerIdle = true;
	boolean overlayShown = false;
	
	/**
	 * The page is blanked only when the chrome client declines the back action; otherwise the
	 * current page keeps running.
	 */
	final void resetWebView() {
		if (chromeClient.onBackPressed() == false) {
			progressLayout.setVisibility(View.VISIBLE);
			webView.loadUrl("about:blank");
		}
	}
	
	private TimerTask progressTask = new TorStatPollTask(this);
	private CourseInfo courseInfo;
	private List configItems = new ArrayList();
	private String scoId;
	private String href;
	long startTime = 0;

	/**
	 * Parses the file with ConfigSAXHandler and uses only the first item's mode and name. The
	 * course and ims paths share one prefix built from the course name, and scoid and href come
	 * from the intent. An empty file or any parse failure sends message 7 with an error text
	 * instead of message 8.
	 */
	final void loadCourseConfig(String configPath) {
		String fileContent = PageFetcher.fetchTextOrEmpty(configPath);
		
		if (fileContent.length() == 0) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = "config文件为空";
			uiHandler.sendMessage(msg);
		} else {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				// Do not resolve external entities; not every parser supports these switches
				try {
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored) {
				}
				ConfigSAXHandler handler = new ConfigSAXHandler(configItems);

				xmlReader.setContentHandler(handler);
				xmlReader.parse(new InputSource(new ByteArrayInputStream(fileContent.getBytes())));
				handler.getResult();

				// With no config items this throws, and the catch below reports it as a parse
				// failure.
				ConfigItem configItem = (ConfigItem) configItems.get(0);
				String prefix = "/WHATYP2PDATA/wats/" + courseInfo.courseName + "/";
				String result = "http://127.0.0.1:" + WebServerManager.getNginxPort() + 
                                "/lua/course.htm?coursename=" + courseInfo.courseName + 
                                "&courseID=" + courseInfo.name + 
                                "&coursemode=" + configItem.mode + 
                                "&coursepath=" + prefix + "&scoid=" + scoId + 
                                "&href=" + href + "&imspath=" + prefix + 
                                "&courseNameOfPlatform=" + configItem.name;

				Message msg = new Message();
				msg.what = 8;
				msg.obj = result;
				uiHandler.sendMessage(msg);

				Log.i("NewWebActivity", "course url " + result);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 7;
				msg.obj = "config文件解析失败";
				uiHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * The timer is cancelled only if it was scheduled. Study time is whole seconds since
	 * startTime, e.g. 95400 ms gives 95; under one second nothing is reported.
	 */
	final void releaseAndFinish() {
		if (!timerIdle)
			progressTimer.cancel();
		
		if (startTime > 0) {
			int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);

			if (duration > 0)
				((CrashApplication) getApplication()).setReportStatus(duration);
		}
		
		courseInfo.checked = false;
		// The session's handler, if there is one, gets message 315 after courseInfo.checked is
		// cleared.
		Handler handler = AppSession.sessionInfo.getHandler();
		if (handler != null)
			handler.sendEmptyMessage(315);
		
		if (!keepTorrent)
			WebServerManager.stoptor(torrentKey);
			
		finish();
	}

	@Override
	public void onBackPressed() {
		// Only the first press shows and raises the overlay and posts message 11 after the
		// zoom-controls timeout plus 500 ms. Later presses do nothing while overlayShown stays
		// true.
		if (!overlayShown) {
			overlayShown = true;
			progressLayout.setVisibility(View.VISIBLE);
			progressLayout.bringToFront();
			if (!chromeClient.isVideoFullscreen()) {
			}
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			uiHandler.sendEmptyMessageDelayed(11, timeout + 500);
		}
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playvideo);
		
		Bundle extras = this.getIntent().getExtras();
		courseInfo = ((CrashApplication) getApplication()).getCurrentCourse();
		
		// Without a current course it finishes before any view, handler or timer is set up.
		if (courseInfo == null)
			finish();
		else 
		{
			uiHandler = new WebActivityHandler(this);
			
			webView = (VideoEnabledWebView) findViewById(R.id.webView);
			
			View view = findViewById(R.id.downlayout);
			ViewGroup viewGroup = (ViewGroup) findViewById(R.id.videolayout);
			ProgressBar spinner = new ProgressBar(this);
			
			chromeClient = new FullscreenChromeClient(this, view, viewGroup, spinner, webView);
			chromeClient.setOnToggledFullscreen(new FullscreenToggleCallback(this));
			webView.setWebChromeClient(chromeClient);
			webView.setWebViewClient(new CourseWebViewClient(this));
			
			progressBar = (ProgressBar) findViewById(R.id.arrange_ProgressBar);
			progressBar.setMax(100);
			
			progressLayout = findViewById(R.id.progress);
			progressInner = (LinearLayout) findViewById(R.id.progress_inner);
			
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
			// The overlay's inner layout is at least one screen height tall, in pixels.
			progressInner.setMinimumHeight(metrics.heightPixels);
			
			downloadPercentView = (TextView) findViewById(R.id.downloadpercent);
			downloadPercentView.setTextColor(Color.WHITE);
			speedView = (TextView) findViewById(R.id.speed);
			speedView.setTextColor(Color.WHITE);
			
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSaveFormData(true);;
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setPluginState(PluginState.ON);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setSupportMultipleWindows(true);
			webView.getSettings().setLightTouchEnabled(true);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			// Pages are never served from the WebView cache.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			
			this.torrentKey = courseInfo.torKey;
			
			String parentDirectoryPath2 = extras.getString("url");
			// config.xml is appended directly, so the url extra must end with a separator; e.g.
			// "course/" gives "course/config.xml".
			String configFilePath = parentDirectoryPath2 + "config.xml";
			scoId = extras.getString("sid");
			href = extras.getString("href");

			LoadUrlThread loadThread = new LoadUrlThread(this, configFilePath);
			loadThread.start();

			// timerIdle is cleared first so that releaseAndFinish cancels the timer. The task
			// first runs after 1 s, then every 2 s.
			timerIdle = false;
			progressTimer.schedule(progressTask, 1000, 2000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the torrent on every pause, not only on exit, unless keepTorrent is set.
		if (!keepTorrent)
			WebServerManager.stoptor(this.torrentKey);	
	}
}
