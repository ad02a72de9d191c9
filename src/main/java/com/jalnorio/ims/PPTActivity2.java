/*
 * Plays a course video beside a pager of slide pages, web pages or swf pages, and keeps the shown
 * page, mouse trace, captions and quiz pop-ups in step with the video position. onCreate picks the
 * layout from the isSWF extra, wires views and listeners, starts caption loading on a background
 * thread and fills videoSizes, which later size the pager. syncPlayback maps currentPosition to a
 * page index, then either opens an unpassed quiz in the quiz WebView or moves the pager and starts
 * loading that page's mouse trace; queued mouse items come back through the handler to
 * applyMouseItem. currentIndex, currentUrl, isExced and start are shared by syncPlayback and
 * onPageSelected so that a page change caused by playback and one caused by a swipe are handled
 * differently.
 */
package com.jalnorio.ims;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.adapter.WebPagerAdapter;
import com.jalnorio.fzxxnew.domain.SRT;
import com.jalnorio.fzxxnew.course.SubtitleParser;
import com.jalnorio.fzxxnew.keyboard.InputMethodUtils;
import com.jalnorio.ims.adapter.ImageListAdapter;
import com.jalnorio.ims.item.ListItem;
import com.jalnorio.ims.item.Mouse;
import com.jalnorio.ims.item.MouseItem;
import com.jalnorio.ims.view.CustomVideoView;
import com.jalnorio.ims.view.MouseImageView;
import com.jalnorio.ims.view.PPTViewPager;
import com.jalnorio.ims.view.Web_Mouse;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class PPTActivity2 extends PlayBaseActivity implements MediaPlayer.OnPreparedListener, ViewPager.OnPageChangeListener, View.OnClickListener {
	private int screenWidth;
	private int screenHeight;
	private float density;
	ImageButton panelHandle;
	View rootLayout;
	View videoLayout;
	View downLayout;
	private View dirLayout;
	private ImageView videoSizeButton;
	ProgressBar progress;
	TextView speed;
	TextView mDL;
	private Button dir;
	private EditText search;
	private Button pic;
	ImageListAdapter picAdapter;
	Mouse mouser;
	private MouseImageView image;
	PPTViewPager viewpager;
	private WebPagerAdapter adpter;
	SlidingDrawer sd;

	int lastY;
	int downY;
	int firstY;
	int dragStartY;
	int dragStartX;
	int dragOffsetX, dragOffsetY, dragState;
	int endY;

	int tmpV = 0;

	boolean isFull = false;
	boolean isAppearAgin = true;
	/**
	 * Set by syncPlayback just before it moves the pager, so that onPageSelected treats the change
	 * as playback-driven and does not seek the video again.
	 */
	private boolean isExced = false;
	/**
	 * Pending MouseItems. The Mouse built in onCreate gets this list and the handler;
	 * applyMouseItem removes one item per delayed handler message.
	 */
	private List queue = new LinkedList();
	/**
	 * Last position handled by onPageSelected; selecting the same position again does nothing past
	 * the swf rewind step.
	 */
	private int pageLast = 0;
	/**
	 * Caption entries, written by the caption thread and read by srt() on the UI thread; volatile
	 * so the reader sees the new map.
	 */
	private volatile TreeMap srt2;
	private TextView tv_srt;
	private String srtText;
	private int x_tol;
	/**
	 * Throttle for swf seeks in handleMouseSync: a seek happens only at 0, later calls count up to
	 * 8 and wrap to 0, so at most one seek per eight out-of-sync calls; syncPlayback resets it on
	 * each page move.
	 */
	private int roll = 0;
	private int playTime = 0;
	/**
	 * Last two swf positions read in syncPlayback: [0] is the newest, [1] the one before. Equal
	 * values mean the swf did not advance between calls.
	 */
	private int[] x_temp = new int[2];
	boolean isSwf;
	boolean isBig;
	boolean finishHandled;
	boolean initializing;
	int adapterOption;
	/**
	 * Time the current page started being viewed; the difference to now goes to recordStudyTime on
	 * each page change, then this is reset.
	 */
	long start = System.currentTimeMillis();
	long elapsedTime;
	RelativeLayout webBackground;
	/**
	 * Static reference to the latest instance, set in onCreate after the session check passes.
	 */
	static PPTActivity2 currentActivity;


	/**
	 * Rounds to the nearest pixel: 100 dp at density 1.5 gives 150.5, cast to 150. density is set
	 * in layoutVideo, so before that call every result is 0.
	 */
	private int Dp2Px(double dp) {
		final float scale = this.density;
		return (int) (dp * scale + 0.5f);
	}

	// 设置播放屏幕的大小
	private void layoutVideo(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// After this swap screenWidth always holds the longer side and screenHeight the shorter,
		// whatever the orientation.
		if (screenWidth < screenHeight) {
			int tmp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tmp;
		}

		// 视频区域使用交换前的屏幕宽度
		int sw = dm.widthPixels;
		// Video area is 4:3 at the current width: 1080 wide gives 810 tall, and the video view is
		// 1076 by 806 inside the 2-pixel padding.
		int sh = (int) ((double) sw * 0.75);
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(sw,
				sh);
		this.videoLayout.setLayoutParams(ll);
		this.videoLayout.setPadding(2, 2, 2, 2);
		this.videoView.changeVideoSize(sw - 4, sh - 4);

		// videoSizes[0] fits a 720x540 dp slide into the long side by the short side minus 30 dp,
		// taking the smaller ratio. At density 2 on 1920x1080: 1920/1440 = 1.33 and (1080-60)/1080
		// = 0.944, so 0.944 wins and the slide is 1360x1020.
		int i = 0;
		videoSizes = new VideoSize[2];

		float videoRatio = 1;
		float videoRatio2 = 1;
		videoRatio = (float) screenWidth * 1.0f / Dp2Px(720.0d);
		videoRatio2 = (float) (screenHeight - Dp2Px(30.0d)) * 1.0f
				/ Dp2Px(540.0d);
		if (videoRatio < videoRatio2) {
			videoRatio2 = videoRatio;
		}
		videoSizes[i] = new VideoSize();
		videoSizes[i].ratio = videoRatio2;
		videoSizes[i].width = (int) (Dp2Px(720.0d) * videoRatio2);
		videoSizes[i].height = (int) (videoRatio2 * Dp2Px(540.0d));
		i++;

		// videoSizes[1] fits the slide into the short side by the long side minus the 4:3 video
		// height. Same screen: 1080/1440 = 0.75 and (1920-810)/1080 = 1.03, so 0.75 wins and the
		// slide is 1080x810.
		videoRatio = (float) screenHeight * 1.0f / Dp2Px(720.0d);
		videoRatio2 = (float) (((double) screenWidth
				- (double) screenHeight * 0.75) / Dp2Px(540.0d));
		if (videoRatio < videoRatio2) {
			videoRatio2 = videoRatio;
		}
		videoSizes[i] = new VideoSize();
		videoSizes[i].ratio = videoRatio2;
		videoSizes[i].width = (int) (Dp2Px(720.0d) * videoRatio2);
		videoSizes[i].height = (int) (videoRatio2 * Dp2Px(540.0d));

	}

	// 绘制鼠标轨迹，并延时发送队列中的下一个鼠标事件
	void applyMouseItem(MouseItem mousItem) {
		if (this.image != null) {
			// Type 1 extends the drawn path, type 0 only moves the pointer; other types draw
			// nothing but still advance the queue.
			if (mousItem.type == 1) {
				this.image.DrawPath(mousItem.x, mousItem.y);
			} else if (mousItem.type == 0) {
				this.image.updatePoint(mousItem.x, mousItem.y);
			}

			// Replays the trace at its recorded pace: the next item is sent after the time gap
			// between the two items, used as milliseconds, so items at 1200 and 1450 are delivered
			// 250 ms apart. With no image set, the queue is not advanced.
			if (!this.queue.isEmpty()) {
				MouseItem m2 = (MouseItem) this.queue.get(0);

				Message msg = new Message();
				msg.what = 40;
				msg.obj = m2;

				this.queue.remove(0);
				long delta = (long) (m2.time - mousItem.time);

				this.handler.sendMessageDelayed(msg, delta);
			}
		}

	}

	// 处理swf与视频播放进度的同步
	private void handleMouseSync(Web_Mouse view, int targetPosition, int diff, int absDiff) {
		// diff is swf position minus expected position. When the swf is 0.5 to 5 seconds ahead,
		// its play state is toggled rather than seeking.
		if (diff > 500 && diff < 5000) {
			if (view.isPlaying()) {
				view.pause();
				Log.i("PPTJUMP", "原来开始，现在暂停2");
			} else {
				view.play();
			}
		} else if (!view.isPlaying()) {
			if (videoView.isPlaying()) {
				view.play();
				Log.i("PPTActivity2", "原来暂停，现在开始");
			}

		} else if (absDiff > 3000) {
			Boolean isEqual = x_temp[1] == x_temp[0];
			if (isEqual) {
				x_tol = x_temp[0];
			}
			if (this.roll == 0
					&& (!isEqual || isEqual
							&& view.getCurrent() != x_temp[0])) {
				int aa = targetPosition / 100 * 100;
				view.seekTo(aa);
				this.roll++;
				Log.i("PPTJUMP", "跳转到==" + aa + "差值===" + absDiff + "  当前位置==="
						+ view.getCurrent() + "   世纪差值====" + diff);
			} else {
				this.roll++;
				if (this.roll >= 8) {
					this.roll = 0;
				}

			}
		}
	}

	//判断抽屉在Y轴方向上是否被移动了
	boolean isDrawerMoved(int y) {
		// True only while the drawer is open and the finger has moved more than 100 dp downward
		// since downY.
		return sd.isOpened() && y - downY > this.Dp2Px(100.0d);
	}

	// 根据抽屉的滚动拖动视频的进度条
	void seekByDrawer(int y) {
		// Moves one item per gesture of more than 100 dp: finger moving up selects the next item,
		// down the previous, clamped to the list. At density 1, selectedPosition 3 with lastY 500
		// and y 300 picks item 4.
		if (!items.isEmpty()
				&& Math.abs(lastY - y) > this.Dp2Px(100.0d)) {
			int i_tmp = selectedPosition;
			if (lastY > y) {
				++i_tmp;
				if (i_tmp >= this.items.size()) {
					--i_tmp;
				}
			} else {
				--i_tmp;
				if (i_tmp < 0) {
					i_tmp = 0;
				}
			}
			// Seeks 5 seconds into the chosen item through quizSeekPosition, so an unpassed
			// earlier quiz stops the seek at that quiz.
			this.videoView.seekTo(quizSeekPosition((int) ((ListItem) this.items.get(i_tmp)).time + 5));
		}
	}

	// 弹出未通过的试题并暂停视频
	private void showQuiz(int groupPosition) {
		final String path = basePath + "/"
				+ ((ListItem) this.items.get(groupPosition)).file;
		if (((ListItem) this.items.get(groupPosition)).isQuiz()
				&& !((ListItem) this.items.get(groupPosition)).passed) {
			// quizIndex records which item the quiz page belongs to; the video stays paused while
			// the quiz WebView is on top.
			quizIndex = groupPosition;
			this.videoView.pause();
			webView.setVisibility(View.VISIBLE);
			webView.bringToFront();
			webView.loadUrl(path);
		}
	}

	// 加载字幕文件
	private void loadCaptions() {
		// Runs on the thread started in onCreate. The caption URL is the video URL with its file
		// name replaced; the xml captions are tried first and the srt captions only when nothing
		// came back.
		HttpGet request;
		try {
			String path = videoUrl.replace("video.mp4", "jalnorioCaption.xml");
			request = new HttpGet(path);
			HttpResponse response = (((CrashApplication) this.getApplication()).getHttpClient())
					.execute(request);
			srtText = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.i("PPTActivity2", "srt=" + srtText);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (srtText == null || "".equals(srtText)) {// 当没有xml文件，解析srt文件
			try {
				String path = videoUrl.replace("video.mp4", "jalnorioCaption.srt");
				request = new HttpGet(path);
				HttpResponse response = (((CrashApplication) this.getApplication()).getHttpClient())
						.execute(request);
				srtText = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.i("PPTActivity2", "srt=" + srtText);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The text is always parsed as xml first, even when it came from the srt request; if that
		// throws, the srt file is fetched again and parsed as srt. When nothing was fetched, srt2
		// stays null and srt() hides the caption view.
		if (srtText != null && !"".equals(srtText)) {
			try {
				srt2 = SubtitleParser.parseXml(srtText);
			} catch (Exception e) {// xml文件解析有问题
				e.printStackTrace();
				String path = videoUrl.replace("video.mp4", "jalnorioCaption.srt");
				HttpGet request1 = new HttpGet(path);
				try {
					HttpResponse response = (((CrashApplication) this
							.getApplication()).getHttpClient()).execute(request1);
					srtText = EntityUtils.toString(response.getEntity(), "UTF-8");
					Log.i("PPTActivity2", "srt=" + srtText);
					srt2 = SubtitleParser.parseSrt(srtText);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows the first entry whose open interval contains the video position: with an entry from
	 * 1000 to 3000, 2000 shows it but 3000 does not. When no entry matches, the previous text
	 * stays on screen.
	 */
	final void srt() {
		int pos = videoView.getCurrentPosition();
		if (srt2 != null && srt2.size() > 0) {
			tv_srt.setVisibility(View.VISIBLE);

			Iterator iter = srt2.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				SRT srt = (SRT) srt2.get(key);

				int before = srt.getBeginTime();
				int after = srt.getEndTime();
				if (pos > before && pos < after) {
					Spanned fromHtml = Html.fromHtml(srt.getSrtBody());

					tv_srt.setText(fromHtml);
					break;
				}
			}
		} else {
			tv_srt.setVisibility(View.GONE);
		}
	}

	final void setupPager() {
		// The adapter sizes pages from videoSizes, so layoutVideo must have run first; offscreen
		// limit 3 keeps up to three pages on each side alive.
		adpter = new WebPagerAdapter(this, videoSizes, this.items, basePath, isSwf, adapterOption);

		this.viewpager.setAdapter(adpter);
		this.viewpager.setOffscreenPageLimit(3);

		viewpager.setOnPageChangeListener(this);

		// The mouse layer starts as that of the pager's first child; onPageSelected replaces it
		// with the selected page's layer.
		this.image = ((Web_Mouse) this.viewpager.getChildAt(0)).getImage();

	}

// 屏幕全局切换
	private void enterFullscreen() {
		// adjustLayout calls this when not in landscape. screenHeight takes widthPixels here, so
		// the video spans the width at 4:3: 1080 wide gives 1080x810, with the video view 2 dp
		// smaller. The page background and drawer are placed below the video.
		isFull = true;
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		screenHeight = m.widthPixels;
		screenWidth = m.heightPixels;
		int h_dp2px = (int) ((double) screenHeight * 0.75);
		int i_dp2px = Dp2Px(2.0d);
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				screenHeight, h_dp2px);
		this.videoLayout.setLayoutParams(ll);
		this.videoView.changeVideoSize(screenHeight - i_dp2px, h_dp2px - i_dp2px);
		this.videoLayout.bringToFront();

		RelativeLayout.LayoutParams ll2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		ll2.addRule(RelativeLayout.BELOW, R.id.video_layout);
		this.webBackground.setLayoutParams(ll2);
		RelativeLayout.LayoutParams ll3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll3.addRule(RelativeLayout.BELOW, R.id.video_layout);
		ll3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ll3.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.sd.setLayoutParams(ll3);
		updateLayout();
	}

	// 退出全屏状态
	private void exitFullscreen() {
		// adjustLayout calls this in landscape. The video layout is built with itemHeight as its
		// width and itemWidth as its height, and the drawer is a 250 dp column on the right.
		isFull = false;

		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		screenWidth = m.widthPixels;
		screenHeight = m.heightPixels;
		RelativeLayout.LayoutParams ll1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		this.webBackground.setLayoutParams(ll1);

		RelativeLayout.LayoutParams ll2 = new RelativeLayout.LayoutParams(
				this.itemHeight, this.itemWidth);
		this.videoLayout.setLayoutParams(ll2);

		int i_dp2px = Dp2Px(2.0d);
		this.videoView.changeVideoSize(this.itemHeight - i_dp2px, this.itemWidth
				- i_dp2px);
		this.videoLayout.bringToFront();

		RelativeLayout.LayoutParams ll3 = new RelativeLayout.LayoutParams(
				Dp2Px(250.0d), RelativeLayout.LayoutParams.FILL_PARENT);
		ll3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ll3.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.sd.setLayoutParams(ll3);
		this.sd.bringToFront();
		updateLayout();
	}

	// 同步播放
	final void syncPlayback() {
		int tmp;
		int n = this.items.size();
		if (n > 0) {
			tmp = 0;
			// Picks the last item whose start, in seconds times 1000, is below currentPosition. With
			// starts 0, 30 and 60 and currentPosition 45000, the loop stops at 2 and the page becomes
			// 1. A position at or before the first start gives page 0.
			while (this.items.size() > tmp
					&& ((ListItem) this.items.get(tmp)).time * 1000L < currentPosition) {
				tmp++;
				if (tmp == n)
					break;
			}
			tmp--;
			if (tmp < 0) {
				tmp = 0;
			}
			// Runs only when the page changes; an unchanged page falls through to the pager check
			// and swf sync below.
			if (tmp != this.currentIndex) {
				String ss = null;
				ss = basePath + "/"
						+ ((ListItem) this.items.get(tmp)).file;

				Log.i("PPTActivity2", "TMP==" + tmp + " QUIZ==="
						+ ((ListItem) this.items.get(tmp)).quiz + " Pass=="
						+ ((ListItem) this.items.get(tmp)).passed);
				if (((ListItem) this.items.get(tmp)).isQuiz()
						&& !((ListItem) this.items.get(tmp)).passed) {
					Log.i("PPTActivity2", "QUIZ===" + ((ListItem) this.items.get(tmp)).quiz);

					quizIndex = tmp;
					videoView.pause();
					webView.setVisibility(View.VISIBLE);
					webView.bringToFront();
					webView.loadUrl(ss);
				} else {
					// The page is reloaded only when both file and URL differ. onPageSelected sets
					// currentUrl for a swiped page, so a swipe does not restart that page's mouse
					// trace here.
					if (!((ListItem) this.items.get(tmp)).file.equals(this.currentFile)
							&& !currentUrl.equals(ss)) {
						currentFile = ((ListItem) this.items.get(tmp)).file;
						if (this.image != null) {
							this.image.reset(); // 重置当前PPT
							String mousePath = basePath
									+ "/"
									+ ((ListItem) this.items.get(tmp)).index
									+ ".xml";
							// The mouse trace for the page is read from <index>.xml by a loader
							// thread, with the page start time passed along.
							long startTime = (long) ((ListItem) this.items
									.get(tmp)).time;
							(new PPTLoadMouseThread(this, mousePath, startTime))
									.start();
						}

						currentUrl = ss;
						// isExced is set before setCurrentItem so the resulting onPageSelected
						// does not seek the video back to the page start.
						isExced = true;
						if (viewpager != null) {
							this.viewpager.setCurrentItem(tmp);
						}

						roll = 0;
					}
					// Time spent on the page being left is reported before start is reset for the
					// new page.
					elapsedTime = System.currentTimeMillis() - start;
					if (currentItem != null) {
						recordStudyTime(elapsedTime);
					}
					if (!this.selectItem(((ListItem) this.items.get(tmp)).image)) {
						moveToItem();
					}
					start = System.currentTimeMillis();
				}
				// currentIndex is updated in the quiz branch too, so the same unpassed quiz is not
				// reopened on every later call while the page stays the same.
				this.currentIndex = tmp;
				return;
			} else if (viewpager != null && this.viewpager.getCurrentItem() != this.currentIndex) {
				this.viewpager.setCurrentItem(this.currentIndex);
				roll = 0;
			}

			// swf sync needs the pager, which exists for swf pages only from API 19.
			if (!isSwf || Build.VERSION.SDK_INT < 19) {
				return;
			}
			Web_Mouse webMouseView = (Web_Mouse) this.adpter.getActiveViews().get(this.currentIndex);
			// 播放进度跟swf 的播放进度不相符
			playTime = this.videoView.getCurrentPosition();
			if (webMouseView != null) {
				// tmp becomes the video's offset into the current page in milliseconds: playTime
				// 47000 on a page starting at 30 gives 17000.
				tmp = (int) (playTime - ((ListItem) this.items.get(this.currentIndex)).time * 1000L);
				x_temp[1] = x_temp[0];
				x_temp[0] = webMouseView.getCurrent();
				int b = webMouseView.getCurrent() - tmp;
				int w = Math.abs(b);
				Log.i("PPTActivity2", " 播放进度= " + tmp + " swf视频位置==="
						+ webMouseView.getCurrent());
				// Differences of 500 ms or less are left alone; before the page start a playing
				// swf is paused.
				if (tmp >= 0 && w > 500) {
					this.handleMouseSync(webMouseView, tmp, b, w);
				} else if (tmp < 0 && webMouseView.isPlaying()) {
					webMouseView.pause();
					Log.i("PPTJUMP", "原来开始，现在暂停1");
					Log.i("PPTJUMP", "跳转到0000000==" + tmp);

				}
			}
		}
	}

	// 弹出提示框安装flash 插件
	final void showFlashDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您观看的课件需要安装flash插件");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton("确定", new FlashDialogConfirmListener(this));
		builder.setCancelable(false);
		// The dialog cannot be dismissed except through its button, and it is not shown while the
		// activity is finishing.
		if (!isFinishing()) {
			builder.create().show();
		}
	}

	final void updateLayout() {
		// For swf pages below API 19 no pager was created in onCreate, so only the drawer is
		// brought forward.
		if (this.isSwf && Build.VERSION.SDK_INT < 19) {
			this.sd.bringToFront();
			return;
		}

		if (this.viewpager == null) {
			return;
		}

		final RelativeLayout.LayoutParams params;
		// Full layout uses videoSizes[1], the swf pager wraps its width and fills the height, and
		// other pages use videoSizes[0]; the quiz WebView is kept on top afterwards.
		if (isFull) {
			params = new RelativeLayout.LayoutParams(videoSizes[1].width, videoSizes[1].height);
		} else if (isSwfPagerEnabled()) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			params = new RelativeLayout.LayoutParams(videoSizes[0].width, videoSizes[0].height);
		}
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.viewpager.setLayoutParams(params);
		if (this.webView.getVisibility() == View.VISIBLE)
			this.webView.bringToFront();
	}

	private boolean isSwfPagerEnabled() {
		// Same condition under which onCreate builds the pager for swf pages.
		return isSwf && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	// 在滚动条到达测验点暂停视频播放，进行测验
	@Override
	protected int quizSeekPosition(int seekTo) {
		boolean flag = false;
		int n = 0;

		// Takes a position in seconds and returns milliseconds. The first unpassed quiz in quizItems
		// that starts before seekTo is opened, and the seek is clamped to its start. Asking for 65
		// with such a quiz at 40 returns 40000; with no such quiz it returns 65000. If the quiz
		// item is not in items, the seek is still clamped but no quiz is shown.
		for (n = 0; n < quizItems.size(); n++) {
			ListItem item = (ListItem) quizItems.get(n);
			if (item.getTime() < seekTo && item.isQuiz() && !item.isPass()) {

				for (n = 0; n < items.size(); n++) {
					if (item == items.get(n)) {
						showQuiz(n);
						break;
					}
				}
				seekTo = (int) item.getTime() * 1000;

				flag = true;

				break;
			}
		}

		if (!flag) {
			return seekTo * 1000;
		}
		return seekTo;
	}

	@Override
	protected void setupTreeList() {
		// Transparent cache hint and 1-pixel white dividers; group and child clicks go to listener
		// objects holding this activity.
		this.expandableList.setCacheColorHint(0);
		this.expandableList.setDivider(new ColorDrawable(Color.WHITE));
		this.expandableList.setDividerHeight(1);
		this.expandableList.setOnChildClickListener(new PPTChildClickListener2(this));

		this.expandableList.setOnGroupClickListener(new PPTGroupClickListener2(this));
	}

	@Override
	protected void startPlayback() {
		// Nothing starts when the media xml cannot be parsed. swf pages need either the API 19
		// pager or an installed flash package; otherwise message 20 is sent instead of 6.
		if (!parseMediaXml()) {
			return;
		}
		if (isSwf) {
			if (isSwfPagerEnabled() || findFlashPackage() != null) {
				this.handler.sendEmptyMessage(6);
			} else {
				this.handler.sendEmptyMessage(20);
			}
		} else {
			this.handler.sendEmptyMessage(6);
		}

	}

	@Override
	protected void adjustLayout() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			exitFullscreen();
		} else {
			enterFullscreen();
		}
	}

	@Override
	protected void resumeProgress() {
		// Works only with the swf pager; the view resumed is the active view at currentIndex.
		if (adpter == null || !isSwfPagerEnabled())
			return;

		Web_Mouse webMouseView = (Web_Mouse) adpter.getActiveViews().get(this.currentIndex);
		int substract = (int) (currentPosition - ((ListItem) items.get(currentIndex)).time * 1000L);
		// The swf resumes only while currentPosition lies within its duration after the page start.
		if (substract >= 0 && substract <= webMouseView.getDuration())
			webMouseView.play();
	}

	@Override
	protected void pauseProgress() {
		if (adpter != null && isSwfPagerEnabled()) {
			Web_Mouse webMouseView = (Web_Mouse) adpter.getActiveViews().get(this.currentIndex);
			webMouseView.pause();
		}
	}

	@Override
	public void onClick(View v) {
		// The size button toggles isBig. Going big fills the parent and sizes the video 4:3 from
		// the screen height minus 50 px: 1080 gives 1369x1030. Going back restores the normal
		// layout and requests portrait.
		switch (v.getId()) {
		case R.id.videosize:
			if (isBig) {
				isBig = false;
				videoSizeButton.setImageResource(R.drawable.actrl2_20_20);
				videoLayout.setBackgroundColor(Color.RED);
				adjustLayout();
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				isBig = true;
				videoSizeButton.setImageResource(R.drawable.actrl1_20_20);
				RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				this.videoLayout.setBackgroundColor(Color.BLACK);
				videoView.changeVideoSize(
						(int) (1.33 * (screenHeight-50)),
						(screenHeight-50));
				this.videoLayout.setLayoutParams(ll);

			}
			break;

		case R.id.dir:
			// The directory list and the picture list share one spot, so showing one hides the
			// other.
			if (dirLayout.getVisibility() != View.VISIBLE) {
				dirLayout.setVisibility(View.VISIBLE);
				pic_list.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.pic:
			if (picAdapter != null) {
				picAdapter.notifyDataSetChanged();
			}
			pic_list.setVisibility(View.VISIBLE);
			dirLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.ic_search_btn:
			filterList(search.getText().toString());
			InputMethodUtils.hideKeyboard(this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// When not big, the normal layout for the new orientation is used. When big, the video is
		// re-sized from fresh metrics: landscape by height as above, portrait at full width and
		// 4:3.
		if (!isBig)
			adjustLayout();
		else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			this.screenWidth = dm.widthPixels;
			this.screenHeight = dm.heightPixels;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				videoView.changeVideoSize(
						(int) (1.33 * (this.screenHeight-50)),
						(this.screenHeight-50) );
			else {
				this.videoView.changeVideoSize(this.screenWidth,
						(int) ((double) this.screenWidth * 0.75));
			}
		}

		if (this.webView.getVisibility() == View.VISIBLE)
			this.webView.bringToFront();
		if (adpter != null)
			adpter.onConfigurationChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载字幕文件 (off the UI thread: it fetches over the network)
		new Thread() {
			public void run() {
				loadCaptions();
			}
		}.start();

		Bundle b = getIntent().getExtras();
		// The isSWF extra picks the swf layout or the plain one and decides whether a pager is
		// built below.
		isSwf = b.getBoolean("isSWF");
		if (isSwf) {
			this.setContentView(R.layout.ppt_swf);
		} else {
			this.setContentView(R.layout.ppt);

		}
		handler = new PPTActivity2Handler(this);
		if (course == null) {
			this.course = ((CrashApplication) this.getApplication())
					.getCurrentCourse();
		}
		// With no session id or no course, the whole process is killed and nothing else in
		// onCreate runs.
		if (AppSession.currentUser.sessionId.length() == 0 || this.course == null) {
			android.os.Process.killProcess(android.os.Process.myPid());
			return;
		}
		currentActivity = this;
		this.initializing = false;
		this.rootLayout = findViewById(R.id.rootlayout);
		this.videoLayout = findViewById(R.id.video_layout);
		this.videoLayout.setBackgroundColor(Color.RED);
		tv_srt = (TextView) findViewById(R.id.tv_srt);
		this.videoView = (CustomVideoView) findViewById(R.id.ppt_video);
		this.videoView.setType(1);

		// Must run before the pager is created, since the pager's first size comes from
		// videoSizes[1].
		layoutVideo(this);
		this.downLayout = findViewById(R.id.downlayout);
		this.sd = (SlidingDrawer) findViewById(R.id.scrollole);

		sd.setOnDrawerOpenListener(new PPTDrawerOpenListener(this));

		sd.setOnDrawerCloseListener(new PPTDrawerCloseListener(this));

		findViewById(R.id.panelContent).setOnTouchListener(
				new PPTDrawerTouchListener(this));

		this.videoSizeButton = (ImageView) findViewById(R.id.videosize);
		this.videoSizeButton.setOnClickListener(this);

		this.speed = (TextView) this.findViewById(R.id.speed);

		// 将viewpager 加入背景布局
		webBackground = (RelativeLayout) findViewById(R.id.web_bk);
		// The pager and Mouse exist only for non-swf pages or from API 19; otherwise viewpager
		// stays null, which updateLayout and syncPlayback check.
		if (!isSwf || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mouser = new Mouse(this.queue, this.handler);
			viewpager = new PPTViewPager(this);
			viewpager.setId(R.id.viewpager);

			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
					videoSizes[1].width, videoSizes[1].height);
			ll.addRule(RelativeLayout.CENTER_IN_PARENT);
			webBackground.addView(viewpager, ll);
		}

		this.progress = (ProgressBar) findViewById(R.id.arrange_ProgressBar);
		this.progress.setMax(100);

		mDL = (TextView) findViewById(R.id.downloadpercent);
		mDL.setTextColor(Color.WHITE);

		this.dir = (Button) findViewById(R.id.dir);
		this.dir.setOnClickListener(this);
		this.search = (EditText) findViewById(R.id.search);
		((Button) findViewById(R.id.ic_search_btn)).setOnClickListener(this);
		this.pic = (Button) findViewById(R.id.pic);
		this.pic.setOnClickListener(this);

		this.pic_list = (ListView) findViewById(R.id.pic_list);
		pic_list.setDivider(new ColorDrawable(Color.BLACK));
		pic_list.setDividerHeight(1);
		pic_list.setCacheColorHint(0);

		this.expandableList = (ExpandableListView) findViewById(R.id.list);
		expandableList.setGroupIndicator(null);// 隐藏ExpandableListView默认的展开指示图标

		setupTreeList();

		setupVideoListeners();

		// 绑定播放手势动作触屏监听器
		videoView.setOnTouchListener(new PPTDragTouchListener(this));

		titleView = new TextView(this);

		if (isSwf) {
			// swf pages load in a WebView with JavaScript, plugins and file access turned on.
			pageWebView = (WebView) findViewById(R.id.ppt_webview);
			 pageWebView.setOnTouchListener(new PPTSeekTouchListener2(this));

			pageWebView.getSettings().setJavaScriptEnabled(true);
			pageWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			pageWebView.getSettings().setAllowFileAccess(true);
			pageWebView.setWebViewClient(new PPTWebViewClient(this));
			pageWebView.bringToFront();
		} else if (pageWebView != null) {
			pageWebView.setVisibility(View.GONE);
		}

		// 试题栏的WebView
		this.webView = (WebView) findViewById(R.id.quiz_web);
		setupWebView();
		this.panelHandle = (ImageButton) findViewById(R.id.panelHandle);

		this.dirLayout = findViewById(R.id.dir_layout);

		this.isAppearAgin = false;

		this.sd.bringToFront();

		// A landscape start gets the landscape layout at once; a portrait start only sets isFull
		// and keeps the sizes set by layoutVideo.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			exitFullscreen();
		else {
			isFull = true;
		}

		// srt2 is set here only if the caption thread has already finished; otherwise the caption
		// view is hidden.
		srt();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; repeats and other keys return false.
		if (keyCode != KeyEvent.KEYCODE_BACK
				|| event.getRepeatCount() != 0)
			return false;

		// An open drawer takes the back press: its handle is clicked and playback is not left.
		if (this.sd.isOpened()) {
			this.panelHandle.performClick();
			return true;
		}

		return exitPlayback(this.isSwf);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// While the download progress is below 100, starting a drag shows the download layout, and
		// message 11 is sent 3 seconds later.
		if (state == ViewPager.SCROLL_STATE_DRAGGING
				&& progress.getProgress() < 100
				&& downLayout.getVisibility() != View.VISIBLE) {
			downLayout.setVisibility(View.VISIBLE);
			downLayout.bringToFront();
			handler.sendEmptyMessageDelayed(11, 3000L);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// With the swf pager, every active view whose list index differs from the new position is
		// rewound and paused.
		if (isSwfPagerEnabled() && currentIndex != position) {
			int i;
			LinkedList<Web_Mouse> imgviews = (LinkedList<Web_Mouse>) adpter
					.getActiveViews();
			for (i = 0; i < imgviews.size(); i++) {
				if (i != position) {
					Web_Mouse webMouseView = imgviews.get(i);
					webMouseView.seekTo(0);
					webMouseView.pause();
				}
			}
		}

		Log.e("tagg", "to view " + position);
		if (pageLast != position) {

			pageLast = position;
			int tmp = currentIndex;
			this.currentIndex = position;

			// The page view is found by its tag, which matches the page position, and its mouse
			// layer becomes the drawing target.
			Web_Mouse view = (Web_Mouse) viewpager.findViewWithTag(position);
			this.image = view.getImage();
			if (isExced == true) { // 判断是否是拖动带动的滚动切页
				isExced = false;
				// 若是，则只修改当前页
			} else { // 若不是，则跳转视频的进度并加载该页图片
				// A swipe seeks 5 seconds into the chosen page through quizSeekPosition, so an
				// unpassed earlier quiz can stop it there.
				videoView.seekTo(quizSeekPosition((int) ((ListItem) items.get(this.currentIndex)).time + 5));

				currentUrl = basePath + "/" + ((ListItem) items.get(this.currentIndex)).getFile();
				// currentIndex goes back to the old page during the view-time report and the image
				// load. It becomes position only after both.
				this.currentIndex = tmp;
				elapsedTime = System.currentTimeMillis() - start;
				if (currentItem != null) {
					Log.e("tagg", "add in listener");
					recordStudyTime(elapsedTime);
				}
				start = System.currentTimeMillis();
				selectItem(((ListItem) items.get(position)).getImage());
				this.currentIndex = position;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page and session opened in onResume.
		MobclickAgent.onPageEnd("PPTActivity2");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PPTActivity2");
		MobclickAgent.onResume(this);
	}

}
