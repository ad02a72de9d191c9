/*
 * WebView client that reacts when a page whose URL contains the continue-study marker finishes
 * loading. It hides the web view, resumes the video and marks the item at quizIndex as passed;
 * other URLs load in place.
 */
package com.jalnorio.ims;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PlayBaseWebViewClient extends WebViewClient {
	
	final PlayBaseActivity activity;
	
	PlayBaseWebViewClient(PlayBaseActivity act) {
		activity = act;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// 加载到继续学习页面时隐藏网页并继续播放
		String checkStr = "jalnorioCourseContinueStudy";
		if (url.contains(checkStr)) {
			activity.webView.setVisibility(View.GONE);
			activity.videoView.start();
			activity.items.get(activity.quizIndex).setPass(true);
			// Loading about:blank clears the finished page out of the hidden web view.
			activity.webView.loadUrl("about:blank");
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
