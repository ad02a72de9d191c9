/*
 * Keeps one fullscreen custom view at a time, with isVideoFullscreen guarding both directions.
 * onShowCustomView stores the view and its callback and swaps which container is visible.
 * onHideCustomView undoes that, tells the WebView through the stored callback and clears both
 * fields. onBackPressed gives the activity the same way out. Any of the three views may be null
 * and is then skipped.
 */
package com.jalnorio.ims.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Chrome client that shows a page's fullscreen video: the custom view the WebView hands over is
 * put into videoLayout, which is shown while activityNonVideoView is hidden; leaving fullscreen
 * (or Back) puts things back. loadingView is shown while a video loads.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private final View activityNonVideoView;
	private final ViewGroup activityVideoView;
	private final View loadingView;
	private final VideoEnabledWebView webView;

	private boolean isVideoFullscreen;
	private View customView;
	private CustomViewCallback customViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView,
			View loadingView, VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
		this.webView = webView;
	}

	public boolean isVideoFullscreen() {
		return isVideoFullscreen;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (isVideoFullscreen) {
			// A second view arriving while one is shown is turned down at once through its own
			// callback; the stored view stays.
			callback.onCustomViewHidden();
			return;
		}
		isVideoFullscreen = true;
		customView = view;
		customViewCallback = callback;
		if (activityNonVideoView != null) {
			activityNonVideoView.setVisibility(View.INVISIBLE);
		}
		if (activityVideoView != null) {
			activityVideoView.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			activityVideoView.setVisibility(View.VISIBLE);
		}
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		// A hide with no view shown, for example after Back already left fullscreen, does nothing.
		if (!isVideoFullscreen) {
			return;
		}
		isVideoFullscreen = false;
		if (activityVideoView != null) {
			activityVideoView.setVisibility(View.INVISIBLE);
			activityVideoView.removeView(customView);
		}
		if (activityNonVideoView != null) {
			activityNonVideoView.setVisibility(View.VISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (customViewCallback != null) {
			// The WebView is told only after the view has left the layout. The fields are cleared
			// afterwards, so a later show starts fresh.
			customViewCallback.onCustomViewHidden();
		}
		customView = null;
		customViewCallback = null;
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView != null) {
			// Made visible here each time a video loads; it is hidden only when fullscreen ends.
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}

	/** Leaves fullscreen if it is on; returns whether Back was used for that. */
	public boolean onBackPressed() {
		if (isVideoFullscreen) {
			onHideCustomView();
			return true;
		}
		return false;
	}
}
