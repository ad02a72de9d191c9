/*
 * A chrome client for the new web activity that passes the normal view, the fullscreen container,
 * the video poster and the web view up to the video-enabled base class. It stores the activity but
 * adds no behaviour of its own.
 */
package com.jalnorio.ims;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalnorio.ims.view.VideoEnabledWebChromeClient;
import com.jalnorio.ims.view.VideoEnabledWebView;

class FullscreenChromeClient extends VideoEnabledWebChromeClient {
   
   final NewWebActivity activity;
   
   FullscreenChromeClient( NewWebActivity context, View normalView, ViewGroup fullscreeView, View defaultVideoPoster, VideoEnabledWebView videoView )
   {
	   super( normalView, fullscreeView, defaultVideoPoster, videoView );
	   activity = context;
   }
   
   /**
    * The empty body means page load progress has no effect here.
    */
   public void onProgressChanged(WebView view, int progress)
   {
   }
}
