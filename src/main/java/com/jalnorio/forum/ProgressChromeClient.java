/*
 * Mirrors WebView load progress, from 0 to 100, into the fragment's progress bar;
 * PageWebViewClient handles its visibility.
 */
package com.jalnorio.forum;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient{
	final WebFragment fragment;
	ProgressChromeClient(WebFragment f){
		fragment=f;
	}

	@Override
		public void onProgressChanged(WebView view, int newProgress) {
			fragment.progressBar.setProgress(newProgress);
		}

}
