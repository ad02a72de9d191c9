package com.jalnorio.fzxxnew;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client for LoadHtmlActivity that keeps a reference to the activity and adds nothing to
 * the default page-finished handling.
 */
class HtmlWebViewClient extends WebViewClient {

    final LoadHtmlActivity activity;

    HtmlWebViewClient(LoadHtmlActivity webViewActivity) {

        activity = webViewActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
