/*
 * Shows content either in a WebView with a MouseImageView drawn on top or, when the flash flag is
 * set on KitKat or later, in a VideoView that plays an .mp4 in place of an .swf, with a fallback
 * picture on video error. Page scale is picked from a VideoSize array by state: index 0 landscape,
 * 1 portrait, 2 switched, 3 full landscape, 4 full portrait. Orientation, switch and full changes
 * save the current URL and load about:blank; the WebViewClient then reloads the saved URL, and its
 * onPageStarted applies the new scale.
 */
package com.jalnorio.ims.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tsinghua.helper.R;
import com.jalnorio.ims.VideoSize;

public class Web_Mouse extends RelativeLayout {
	private MouseImageView image;
	private View view;
	WebView webView;
	VideoView video_swf;
	ImageView iv_swf;
	private boolean vertical = false;
	private boolean switched = false, full = false;
	private onPageFinishedListener pageFinishedListener;

	private boolean isFlash = false;
	String picPath = "";

	public interface onPageFinishedListener {
		void onPageFinished(Web_Mouse view);
	}

	public Web_Mouse(Context context) {
		super(context);
		cont = context;
		script = "var meta=document.createElement('meta');";
		script += "meta.setAttribute('name','viewport');";
		script += "meta.setAttribute('content','width=100%, user-scalable=no, target-densitydpi=device-dpi');";
		script += "document.getElementsByTagName('head')[0].appendChild(meta);";
		script += "alert('width:' + document.body.clientWidth);";
		init(context);
	}

	Context cont;

	/**
	 * The size array must hold at least five entries, since the scale and zoom code indexes up to
	 * size[4].
	 */
	public Web_Mouse(Context context, VideoSize[] size) {
		super(context);
		cont = context;
		script = "var meta=document.createElement('meta');";
		script += "meta.setAttribute('name','viewport');";
		script += "meta.setAttribute('content','width=100%, user-scalable=no, target-densitydpi=device-dpi');";
		script += "document.getElementsByTagName('head')[0].appendChild(meta);";
		script += "alert('width:' + document.body.clientWidth);";
		this.size = size;
		init(context);
	}

	public Web_Mouse(Context context, VideoSize[] size, boolean isFlash,
			String pic) {
		super(context);
		cont = context;
		// Must be set before init, because init calls needLoadVideo to decide between video and
		// web mode.
		this.isFlash = isFlash;

		script = "var meta=document.createElement('meta');";
		script += "meta.setAttribute('name','viewport');";
		script += "meta.setAttribute('content','width=100%, user-scalable=no, target-densitydpi=device-dpi');";
		script += "document.getElementsByTagName('head')[0].appendChild(meta);";
		script += "alert('width:' + document.body.clientWidth);";
		this.size = size;
		picPath = pic;
		init(context);
	}

	private String script;
	private VideoSize[] size;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init(Context cont) {

		// Orientation is read once here; later changes only reach this view through
		// ConfigurationChanged.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			vertical = true;
		}

		view = LayoutInflater.from(cont).inflate(R.layout.web_mouse, this, true);

		webView = (WebView) view.findViewById(R.id.web);
		// In video mode the WebView is hidden but still configured below.
		if (needLoadVideo()) {
			video_swf = (VideoView) view.findViewById(R.id.video_swf);
			iv_swf = (ImageView) view.findViewById(R.id.iv_swf);

			video_swf.setVisibility(View.VISIBLE);
			video_swf
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							Log.e("tagg", "视频出错了===" + what);
							if (needLoadVideo()) {
								iv_swf.setVisibility(View.VISIBLE);
								video_swf.setVisibility(View.GONE);
								// Swaps the failed video for the picture at picPath; returning
								// true marks the error as handled so the player does not go on to
								// its completion handling.
								ImageLoader.getInstance().displayImage(picPath, iv_swf);
							}
							return true;
						}
					});
			webView.setVisibility(View.GONE);
		}

		if (Build.VERSION.SDK_INT >= 11)
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A finished about:blank is only the middle step of a reload: the saved URL is
				// loaded next, and that load's onPageStarted reapplies the scale.
				if (url.equals("about:blank"))
					loadWebUrl(Web_Mouse.this.url);
				else {
					// Network images are blocked while a real page loads and released here once it
					// has finished.
					webView.getSettings().setBlockNetworkImage(false);
					if (pageFinishedListener != null)
						pageFinishedListener.onPageFinished(Web_Mouse.this);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!url.equals("about:blank")) {
					webView.getSettings().setBlockNetworkImage(true);
					setScale();
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView webView, String url, String message,
					final JsResult result) {
				// Alerts are shown as a toast and confirmed at once, so the page script is never
				// left waiting on a dialog.
				Toast.makeText(Web_Mouse.this.cont, message, Toast.LENGTH_SHORT).show();
				result.confirm();
				return true;
			}
		});

		image = (MouseImageView) view.findViewById(R.id.image);
		image.setBackgroundColor(Color.TRANSPARENT);
		// Keeps the mouse image above the web and video views in the layout.
		image.bringToFront();
	}

	final boolean needLoadVideo() {
		return isFlash
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Picks the ratio for the current state and scales it by screen density; for example ratio 0.5
	 * at 320 dpi gives 0.5 × 2 = 1.0, so setInitialScale receives 100 percent.
	 */
	final void setScale() {
		float ratio;
		if (switched) {
			ratio = size[2].ratio;
		} else if (full) {
			if (vertical) {
				ratio = size[4].ratio;
			} else {
				ratio = size[3].ratio;
			}
		} else {
			if (vertical) {
				ratio = size[1].ratio;
			} else {
				ratio = size[0].ratio;
			}
		}
		int density = getResources().getDisplayMetrics().densityDpi;
		ratio *= density / 160.0F;
		Log.e("tagg", "set init scale to " + ratio + ", " + density);
		webView.setInitialScale((int) (ratio * 100));
	}

	/**
	 * Updates the orientation flag and, unless switched, reloads the page through about:blank so
	 * setScale runs with the new index.
	 */
	public void ConfigurationChanged() {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 当前横屏
			vertical = false;
		} else {
			// 当前竖屏
			vertical = true;
		}

		if (!switched) {
			String u = webView.getUrl();
			if (!"about:blank".equals(u)) {
				url = u;
				loadWebUrl("about:blank");
			}
		}

	}

	/**
	 * Unlike the no-argument form, this reloads whether or not the view is switched, as long as a
	 * real page is shown.
	 */
	public void ConfigurationChanged(boolean bright) {
		switched = bright;
		String u = webView.getUrl();

		if (u != null && !u.equals("about:blank")) {
			url = u;
			loadWebUrl("about:blank");
		}

	}

	/**
	 * Only valid in video mode, where video_swf was found in init.
	 */
	public int getCurrent() {
		return video_swf.getCurrentPosition();
	}

	public int getDuration() {
		return video_swf == null ? 0 : video_swf.getDuration();
	}

	public MouseImageView getImage() {
		return image;
	}

	public WebView getWeb() {
		return webView;
	}

	public boolean isPlaying() {
		return video_swf == null ? false : video_swf.isPlaying();
	}

	/**
	 * Uses the same index choice as setScale but without the density factor, applying the ratio as
	 * CSS zoom through a javascript: URL; does nothing when size is null.
	 */
	public void loadJS() {
		if (size != null) {
			String js = "javascript:document.body.style.zoom = ";
			if (switched) {
				js += size[2].ratio + ";";
			} else if (full) {
				if (vertical) {
					js += size[4].ratio + ";";
				} else {
					js += size[3].ratio + ";";
				}
			} else {
				if (vertical) {
					js += size[1].ratio + ";";
				} else {
					js += size[0].ratio + ";";
				}
			}
			webView.loadUrl(js);
		}
	}

	// 传入的url
	String url;

	/**
	 * In video mode the WebView is not used: about:blank pauses a visible video, and a URL
	 * containing .swf is rewritten, e.g. a/b.swf becomes a/b.mp4, then set on the player and left
	 * paused until play is called; other URLs are ignored.
	 */
	public void loadWebUrl(String fileUrl) {
		if (needLoadVideo()) {
			// 不更新url只更新当前是否需要播放视频
			if (fileUrl.equals("about:blank")) {
				if (video_swf != null
						&& video_swf.getVisibility() == View.VISIBLE) {
					Log.i("PPTJUMP", "原来开始，现在暂停");
					video_swf.pause();
				}
			} else if (fileUrl.contains(".swf")) {
				// 格式转换
				String tempurl = fileUrl.replace(".swf", ".mp4");
				if (video_swf != null
						&& video_swf.getVisibility() == View.VISIBLE) {

					Uri uri = Uri.parse(tempurl);
					video_swf.setVideoURI(uri);
					Log.i("PPTJUMP", "重新加载视频");
					pause();
				}
			}

		} else {
			if (webView != null) {
				webView.loadUrl(fileUrl);
			}
		}
	}

	public void pause() {
		if (video_swf != null) {
			video_swf.pause();
		}

	}

	public void play() {

		if (video_swf != null) {
			video_swf.start();
			// Clears the background once playback starts so frames are not hidden.
			video_swf.setBackgroundResource(0);
		}

	}

	public void seekTo(int msec) {
		if (video_swf != null) {
			video_swf.seekTo(msec);
		}

	}

	/**
	 * Stores the flag and reloads through about:blank so the full-screen ratio, index 3 or 4, is
	 * applied.
	 */
	public void setFull(boolean full) {
		this.full = full;

		String u = webView.getUrl();

		if (u != null && !u.equals("about:blank")) {
			url = u;
			loadWebUrl("about:blank");
		}
	}

	public void setOnPageFinishedListener(onPageFinishedListener listener) {
		pageFinishedListener = listener;
	}

	public void setSize(VideoSize[] size) {
		this.size = size;
	}

	/**
	 * Applies the zoom at once by script without a reload, and does not consult the full flag, so
	 * only indexes 0, 1 and 2 are used.
	 */
	public void setSwitch(boolean bright) {
		switched = bright;

		String js = "javascript:document.body.style.zoom = ";
		if (switched) {
			js += size[2].ratio + ";";
		} else {
			if (vertical) {
				js += size[1].ratio + ";";
			} else {
				js += size[0].ratio + ";";
			}
		}
		webView.loadUrl(js);
	}
}
