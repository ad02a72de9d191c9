/*
 * Drives the bottom progress bar through each page load, resetting and showing it at start and
 * hiding it at finish, and keeps the web view from following links.
 */
package com.jalnorio.fzxxnew;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NoticeWebViewClient extends WebViewClient{

    final PageNotice notice;

    NoticeWebViewClient(final PageNotice notice) {
        this.notice = notice;
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);
        notice.bottomProgress.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        notice.bottomProgress.setProgress(0);
        notice.bottomProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // Returning true refuses the navigation, and the page goes back instead of opening the
        // link.
        notice.goBack();
        return true;
    }
}
