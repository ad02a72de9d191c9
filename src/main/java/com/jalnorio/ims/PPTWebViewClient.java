/*
 * WebView client that returns false for every URL, so each link loads inside the WebView itself.
 */
package com.jalnorio.ims;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PPTWebViewClient extends WebViewClient {
	
	final PPTActivity2 activity;
	
	PPTWebViewClient(PPTActivity2 act) {
		activity = act;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
