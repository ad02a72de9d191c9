/*
 * Chrome client that turns JavaScript alerts into long toasts. The result is confirmed at once and
 * true is returned, so no alert dialog is shown.
 */
package com.jalnorio.ims;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

class PlayBaseChromeClient extends WebChromeClient {
	
	final PlayBaseActivity activity;
	
	PlayBaseChromeClient(PlayBaseActivity act) {
		activity = act;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		result.confirm();
		Toast.makeText(activity.context, message, Toast.LENGTH_LONG).show();
		return true;
	}
}
