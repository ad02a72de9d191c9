/*
 * WebView client that keeps navigation in place and posts message 10 to the activity's uiHandler
 * once a blank page finishes loading.
 */
package com.jalnorio.ims;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps course links inside the player's WebView. The page is blanked when the player closes
 * (Back), so about:blank finishing closes the player (message 10).
 */
class CourseWebViewClient extends WebViewClient {

	final NewWebActivity activity;

	CourseWebViewClient(NewWebActivity act) {
		activity = act;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every link itself instead of handing it to another
		// app.
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Reacts only to about:blank, and only once uiHandler exists.
		if ("about:blank".equals(url) && activity.uiHandler != null) {
			activity.uiHandler.sendEmptyMessage(10);
		}
	}
}
