/*
 * Shows one article passed in the launch extras: its title, a reformatted date, and its HTML
 * content in a WebView. The content is normalised with HtmlCleaner, given an inline body style and
 * a script that stretches images, and then loaded as a string. Pressing the back key goes through
 * exitToLogin, which may start LoginActivity before finishing.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.course.DateUtils2;

import java.io.ByteArrayInputStream;

import org.apache.commons.lang3.StringUtils;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class ArticleDetailActivity extends Activity {
	
	
	/**
	 * 退出到登录页面
	 */
	final void exitToLogin() {
		if(!MainFragmentActivity.started && !LeftAndRightActivity.sInitialized){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		this.finish();
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airticle_detial);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new ArticleDetailClickListener(this));
		
		Bundle bundle = getIntent().getExtras();
		TextView titleTextView = (TextView) findViewById(R.id.title);
		TextView dateTextView = (TextView) findViewById(R.id.date);
		WebView contentWebView = (WebView)findViewById(R.id.wb_article);
		TextView tv_titleTextView = (TextView)findViewById(R.id.tv_title);
		String title =bundle.getString("title");
		String top_title=bundle.getString("top_title");
		String date = bundle.getString("date");
		String content = bundle.getString("content");
		// Drops everything from the last dot onward, so a timestamp with a fractional seconds
		// part, such as a trailing .0, can be parsed with DateUtils2.dateTimePattern.
		if(date.contains(".")){
			date=date.substring(0, date.lastIndexOf("."));
		}
		String formattedDate = DateUtils2.formatDateWithPattern(DateUtils2.parseDate(date, DateUtils2.dateTimePattern), "yyyy-MM-dd HH:mm");
		if(StringUtils.isNotBlank(top_title)){
			tv_titleTextView.setText("文章正文");
		}
		titleTextView.setText(title);
		// If formatting gives a blank string, the trimmed raw date text is shown instead.
		if(StringUtils.isNotBlank(formattedDate)){
			dateTextView.setText(formattedDate);
		}else{
			dateTextView.setText(date);
		}
		
		contentWebView.getSettings().setSaveFormData(true);
		contentWebView.getSettings().setLoadsImagesAutomatically(true);
		contentWebView.getSettings().setSupportMultipleWindows(true);
		contentWebView.getSettings().setAllowFileAccess(true);
		contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		contentWebView.getSettings().setUseWideViewPort(false);
		contentWebView.getSettings().setLoadWithOverviewMode(true);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		//优先使用缓存:
		contentWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		HtmlCleaner hc = new HtmlCleaner();
		
		TagNode root = null;
		try {
			root = hc.clean (new ByteArrayInputStream(content.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}  
		String htmlString = hc.getInnerHtml(root);
		// Relies on the cleaned markup containing body tags. The opening body tag gets a grey
		// background, 18px text, forced word breaking and a line height of 150%.
		content = htmlString.replace("<body>", "<body style=\"background-color:#f8f8f8;font-size:18px;word-break:break-all;line-height:150%\">");
		
		// The injected script runs after the body. It removes each img element's height and style
		// and sets its width to 100%, so images fit the width of the view.
		content = content.replace("</body>", "</body><script type=\"text/javascript\">var imgs=document.getElementsByTagName(\"img\");var cssText=\"width:100%\";for(i=0;i<imgs.length; i++){imgs[i].removeAttribute(\"height\");imgs[i].removeAttribute(\"style\");imgs[i].setAttribute(\"style\",cssText);}</script>");
		contentWebView.loadDataWithBaseURL("", content, "text/html", "utf-8",null);
	}
	

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first press of back is handled here and consumed; repeated presses and other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitToLogin();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ArticleDetailActivity"); 
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ArticleDetailActivity"); //统计页面
		MobclickAgent.onResume(this); 
	}

	
}
