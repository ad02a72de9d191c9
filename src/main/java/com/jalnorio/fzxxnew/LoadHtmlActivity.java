/*
 * Opens the page named by the "url" extra in a WebView with JavaScript enabled and caching off,
 * under a title taken from the "title" extra. Page navigation is handled by HtmlWebViewClient, and
 * the back button closes the activity.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tsinghua.helper.R;

public class LoadHtmlActivity extends Activity implements View.OnClickListener {

    private WebView webView;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webdisplay);
		
		Intent mIntent = getIntent();
		Bundle bd = mIntent.getExtras();
		
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText(bd.getString("title"));
		
		webView = (WebView) findViewById(R.id.wv_display);
        WebSettings webSettings= webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every visit fetch the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new HtmlWebViewClient(this));
        webView.loadUrl(bd.getString("url"));
	}

}
