/*
 * Stops page JavaScript from showing dialogs and mirrors load progress on the notice page's bottom
 * bar.
 */
package com.jalnorio.fzxxnew;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NoticeWebChromeClient extends WebChromeClient{

    final PageNotice notice;

    NoticeWebChromeClient(final PageNotice notice) {
        this.notice = notice;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        // Confirming at once releases the waiting script, and returning true means no default
        // dialog is shown. The page then leaves through goBack, the same as for confirms below.
        result.confirm();
        notice.goBack();
        return true;

    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        result.confirm();
        notice.goBack();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        notice.bottomProgress.setProgress(newProgress);
    }
}
