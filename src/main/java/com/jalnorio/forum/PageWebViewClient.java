/*
 * Drives the fragment's progress bar from page events: it is reset to zero and shown when a page
 * starts, and hidden when the page finishes or fails.
 */
package com.jalnorio.forum;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient {
	final WebFragment fragment;
	PageWebViewClient(WebFragment f){
		fragment=f;
	}

	@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true marks navigations started by the page as handled here, and nothing
			// loads them, so tapping a link does not navigate.
			return true;
		}

	@Override
		public void onPageFinished(WebView view, String url) {
			fragment.progressBar.setVisibility(View.GONE);
		}

	@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			fragment.progressBar.setProgress(0);
			fragment.progressBar.setVisibility(View.VISIBLE);

		}

	@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			fragment.progressBar.setVisibility(View.GONE);
		}


};
