/*
 * Shows a titled page with a WebView that loads the URL passed to newInstance. The view tree is
 * built once per fragment and reused when the view is recreated. Two helpers drive the progress
 * bar: PageWebViewClient shows and hides it at page start, finish and error, and
 * ProgressChromeClient sets its value. The header button toggles the side menu of the hosting
 * LeftAndRightActivity.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;

public class WebFragment extends Fragment {
	private View rootView;
	private WebView webView;
	ProgressBar progressBar;
	private String title;
	private String url;

	public static WebFragment newInstance(String title,String url){
		WebFragment fragment = new WebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("title");
		url = getArguments().getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView==null){
			rootView = inflater.inflate(R.layout.activity_web, container,false);
			TextView titleTextView = (TextView)rootView.findViewById(R.id.title);
			titleTextView.setText(title);
			ImageButton btn = (ImageButton)rootView.findViewById(R.id.btn);
			btn.setOnClickListener(new BackClickListener3(this));
			progressBar = (ProgressBar)rootView.findViewById(R.id.bar);
			webView = (WebView)rootView.findViewById(R.id.wb);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSaveFormData(true);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setSupportMultipleWindows(true);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setJavaScriptEnabled(true);
			// Set before loadUrl, so the first page already reports to the progress bar.
			webView.setWebViewClient(new PageWebViewClient(this));
			webView.setWebChromeClient(new ProgressChromeClient(this));
			// With no URL the WebView stays blank and the progress bar is never driven.
			if(url!=null){
				webView.loadUrl(url);
			}
		}else{
			// Detaches a reused root view from its old parent by clearing all of that parent's
			// children.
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
		MobclickAgent.onPageEnd("WebFragment");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WebFragment");
	}
}
