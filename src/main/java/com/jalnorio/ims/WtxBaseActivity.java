/*
 * Base activity that plays a wtx course video beside a chapter list, coordinating the native
 * JNIClass player, a VideoView and one shared Timer. The first onResume shows a spinner and calls
 * startLoading, which starts the wtx download, the download-progress task and worker threads;
 * initVideoData fetches the file size and trailer blocks by HTTP range requests for the native
 * layer, and parseMediaXml turns media.xml into chapter items. They report to handler with codes 6
 * (chapters parsed), 10 (data ready) or 7 (error text in obj). During playback updateProgress maps
 * playPosition to a chapter and records study time whenever the chapter changes.
 */
package com.jalnorio.ims;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.ims.adapter.CourseListAdapter;
import com.jalnorio.ims.item.DownloadWtx;
import com.jalnorio.ims.item.ListItem;
import com.jalnorio.ims.item.WtxSAXHandler;
import com.jalnorio.ims.view.CYRotateView;
import com.jalnorio.ims.view.CustomVideoView;
import com.jalnorio.wtxplayer.JNIClass;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WtxBaseActivity extends BaseActivity {
	protected CustomVideoView videoView;
	protected Button playButton, pauseButton;// 播放按钮和暂停按钮
	protected ImageView coverView;
	protected CYRotateView loadingView;
	protected TextView timeText, titleText;
	protected SeekBar seekBar;
	/**
	 * Start position taken from the leaf's location or from the media.xml item whose image matches
	 * the leaf's sid; a value above zero starts WtxResumeThread on play.
	 */
	int startOffset;
	int playPosition;// 当前播放位置（毫秒）
	CourseInfo source;
	protected int currentIndex;// 当前章节索引
	protected ExpandableListView chapterList;
	protected CourseListAdapter chapterAdapter;
	private float density4;
	private boolean firstResume = true;
	// 暂停标志，0：正在播放，1：暂停，默认：1
	protected int pauseFlag = 1;
	protected String videoUrl, currentTitle;
	private String videoWtxUrl, mediaXmlPath, settingsPath;
	String torName;
	private long elapsedTime;// 用于统计该视频片播放时间
	long segmentStart;// 用于统计该视频片播放开始时间
	boolean seeking = false;// 拖动进度条标志
	/**
	 * firstPlay gates one-time setup in togglePlayback; seekingChapter blocks a second chapter
	 * seek and pauses updateProgress; initVideoData waits for loadFinished before sending message
	 * 10.
	 */
	protected boolean firstPlay = true, streaming = false, seekingChapter = false,
			loadFinished = false;// 标记信息
	private boolean playing = false;// 播放状态标志
	protected int fileSize;
	private long startTime = 0;
	ProgressDialog progressDialog;
	/**
	 * dataBytes and fileEndBytes come from initVideoData and are handed to JNIClass again on every
	 * later play; coverBytes is decoded by loadCover.
	 */
	protected byte[] coverBytes, fileEndBytes, dataBytes;
	/**
	 * items is the flat chapter list from media.xml; groupItems and childLists are parallel,
	 * childLists.get(i) holding the children of groupItems.get(i).
	 */
	protected List items = new ArrayList(), groupItems = new ArrayList(),
			childLists = new ArrayList();
	protected String storagePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * After cancel a java.util.Timer accepts no more tasks, so timerStopped records that and
	 * togglePlayback then ignores clicks.
	 */
	Timer timer = new Timer();
	boolean timerStopped = true;// 定时器的暂停标记
	/**
	 * A TimerTask can be scheduled only once, which togglePlayback keeps by scheduling these
	 * behind firstPlay.
	 */
	private TimerTask positionTask = new WtxPositionTask(this);
	protected TimerTask progressTask = new WtxDownloadProgressTask(this);
	private TimerTask saveTask = new WtxWelcomeTask(this);
	protected TextWatcher textWatcher = new WtxSearchWatcher(this);
	private int lastQueryLength = 0;

	/**
	 * 初始化密度值
	 */
	private void initDensity(Context c) {
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		density4 = dm.density;
	}

	/**
	 * 跳转图像显示
	 * @param name 图像文件名称
	 */
	private boolean jumpToImage(String name) {
		// Returns what selectSco reports for the image among items at currentIndex; updateProgress
		// restarts segmentStart only when this is true.
		return selectSco(name, items, currentIndex, null, null);
	}

	/**
	 * Splits items into groups and children by level relative to the first item, appending without
	 * clearing, so callers clear groupItems and childLists first. Levels 2,3,3,2,3 give diff -2
	 * and relative levels 0,1,1,0,1: two groups with two and one children. Relative levels below
	 * zero become groups, and blank titles become 无标题.
	 */
	private void buildChapterGroups() {
		if (!items.isEmpty()) {
			ListItem tempItem1 = null;
			LinkedList tempItem2 = null;
			int diff = 0 - ((ListItem) items.get(0)).level;
			for (int j = 0; j < items.size(); j++) {
				tempItem1 = ((ListItem) items.get(j));
				int i = tempItem1.level + diff;
				if (tempItem1.title.trim().isEmpty()) {
					tempItem1.title = "无标题";
				}
				if (i < 0) {
					i = 0;
				}
				if (i == 0) {
					groupItems.add(tempItem1);
					tempItem2 = new LinkedList();
					childLists.add(tempItem2);
				} else if (tempItem2 != null) {
					tempItem2.add(tempItem1);
				}
			}
		}
	}

	/**
	 * 开始初始化整个视频
	 */
	private void startLoading() {
		// Without a current course the activity finishes at once. Otherwise JNIClass.newSource
		// runs before the download starts, progressTask runs after 1 s then every 2 s,
		// timerStopped is cleared so togglePlayback accepts clicks, and startTime feeds the
		// duration onKeyDown reports.
		source = ((CrashApplication) getApplication()).getCurrentCourse();
		if (source == null) {
			finish();
		} else {
			JNIClass.newSource();
			new DownloadWtx(videoWtxUrl, handler, 0)
					.start();
			timer.schedule(progressTask, 1000L, 2000L);
			timerStopped = false;
			startTime = System.currentTimeMillis();
			new WtxPlayThread(this).start();
			new WtxLooperThread(this).start();
		}
	}

	protected int dpToPx(double value) {
		// Rounds to the nearest pixel: 9 dp at density 1.5 is 13.5, plus 0.5 truncates to 14.
		return (int) (value * density4 + 0.5D);
	}

	/**
	 * 切换播放暂停状态
	 */
	protected void togglePlayPause() {
		// Before playback starts, the pause image is shown and pauseButton's click handler takes
		// over; afterwards pauseFlag flips and JNIClass.pause receives the new value.
		if (!playing) {// 当前并没有播放视频
			playButton.setBackgroundResource(R.drawable.pause_button);
			pauseButton.performClick();
		} else {
			if (pauseFlag == 0) {//当前正在播放
				pauseFlag = 1;
				playButton.setBackgroundResource(R.drawable.play_button);
				videoView.pause();// 暂停播放
				lastTickTime = System.currentTimeMillis();
			} else {//当前暂停播放
				pauseFlag = 0;
				playButton.setBackgroundResource(R.drawable.pause_button);
				videoView.start();
				// pendingElapsed accumulates paused time: pausing at 10,000 ms and resuming at
				// 13,000 ms adds 3,000.
				if (lastTickTime > 0) {
					pendingElapsed += (System.currentTimeMillis() - lastTickTime);
				}
			}
			JNIClass.pause(pauseFlag);// 设置播放暂停状态
		}
	}

	/**
	 * 单击子列表子项时的响应
	 * @param index 单击的子类项位置
	 */
	protected void seekToChapter(int index) {
		// Acts only while playing. A different chapter pauses the video and sets seekingChapter,
		// and further such requests are dropped until it clears; the current chapter starts a
		// SeekToItemThread without pausing.
		if (playing) {
			if (index != currentIndex) {
				if (seekingChapter)
					return;
				seekingChapter = true;
				videoView.pause();
			}
			new SeekToItemThread(this, index).start();
		}
	}

	private int pageOffset;

	protected void seekToPage(int parentIndex, int chaterIndex, int chaterSize) {
		if (playing) {
			// Converts a group and child position into an index in items by counting earlier
			// groups' children plus one header per group up to this one. With groups of 2 and 3
			// children, group 1 child 0 gives 2 + 2 + 0 = 4, the first child after the second
			// header.
			pageOffset = 0;
			for (int i = 0; i < parentIndex; ++i) {
				pageOffset += ((LinkedList) childLists.get(i)).size();
			}
			pageOffset += parentIndex + 1;
			pageOffset += chaterIndex;
			seekToChapter(pageOffset);
		}
	}

	/**
	 * 记录当前播放进度
	 */
	protected void recordProgress(long costMs) {
		// The pause state and VideoView position go to updateStudyTime with the current chapter
		// index and items.
		boolean paused = (pauseFlag == 1);
		updateStudyTime(costMs, paused, currentIndex, items, null, videoView.getCurrentPosition());
	}

	protected void filterChapters(String keyword) {
		// Does nothing until chapterAdapter exists. An empty keyword restores normal grouping; any
		// other yields one group with time -1 holding every item whose title contains it.
		if (chapterAdapter != null) {
			groupItems.clear();
			childLists.clear();
			if (keyword.isEmpty()) {
				buildChapterGroups();
			} else {
				LinkedList<ListItem> matches = new LinkedList<ListItem>();
				for (int idx = 0; idx < items.size(); ++idx) {
					ListItem item = (ListItem) items.get(idx);
					// Titles are lowercased with Locale.US while the keyword is used as given, so
					// matching expects a lowercase keyword.
					String title = item.getTitle().toLowerCase(Locale.US);
					if (title.contains(keyword)) {
						matches.add((ListItem) items.get(idx));
					}
				}
				childLists.add(matches);
				ListItem result = new ListItem();
				result.title = matches.isEmpty() ? "未搜索到内容" : "搜索结果";
				result.time = -1L;
				groupItems.add(result);
			}
			// With currentIndex at -1 the next updateProgress sees a chapter change and reselects
			// the row in the rebuilt list.
			currentIndex = -1;
			chapterAdapter.notifyDataSetChanged();
			// The keyboard is hidden only when the query grew; flag 2 is HIDE_NOT_ALWAYS, and a
			// failure such as no focused view is swallowed.
			if (keyword.length() > lastQueryLength) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						View focus = getCurrentFocus();
						imm.hideSoftInputFromWindow(focus.getWindowToken(), 2);
					}
				} catch (Exception ignored) {
				}
			}
			lastQueryLength = keyword.length();
		}
	}

	/**
	 * 视频播放暂停切换
	 */
	protected void togglePlayback() {
		// Ignored before startLoading runs and after the timer is cancelled. Every play after the
		// first replays the native setup; the first does the one-time scheduling instead.
		if (!timerStopped)// 如果初始化阶段不在工作，则不接受用户点击
			if (!playing) {
				playing = true;
				// 流媒体播放需要重新设置下载的大小
				if (streaming)
					JNIClass.setDownloadSize(fileSize);

				// 如果非首次点击播放按钮，则需要重新获取文件分片的起始位置和大小
				if (!firstPlay) {
					// Same order as initVideoData: getFileEndObj on dataBytes, then initFileEnd,
					// then init with the local video.wtx path and fileSize.
					JNIClass.getFileEndObj(dataBytes, dataBytes.length);
					JNIClass.initFileEnd(fileEndBytes, fileEndBytes.length);
					String path = storagePath + "/jalnorioCourses/record_file/video.wtx";
					JNIClass.init(path, fileSize);
				}

				if (firstPlay) {
					firstPlay = false;
					coverView.setBackgroundColor(0x0);
					// positionTask runs at once and then every second.
					timer.schedule(positionTask, 0L, 1000L);
					boolean autoPlay = false;
					try {
						autoPlay = Boolean.parseBoolean(
								AppSession.currentUser.accounts[0].autoPlay);
					} catch (Exception ignored) {
					}
					// autoPlay comes from the first account; missing account data throws and
					// leaves it false.
					if (autoPlay) {
						currentTitle = AppSession.currentUser.accountPath;
						int length = currentTitle.length();
						// Long account paths keep the four characters before the last, e.g.
						// abcdefgh gives defg; saveTask then runs after 1 s and every 30 s.
						if (length > 5)
							currentTitle = currentTitle.substring(length - 5,
									length - 1);
						timer.schedule(saveTask, 1000L, 30000L);
					}
					new WtxDurationThread(this).start();
				}
				videoView.start();
				if (startOffset > 0)
					new WtxResumeThread(this).start();
			} else {// 停止播放
				// Stopping returns the video to position 0; the next play replays the native
				// setup.
				playing = false;
				JNIClass.setLoadOver();
				JNIClass.stop();
				videoView.pause();
				videoView.seekTo(0);
			}
	}

	protected void showErrorDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton("确定", new WtxExitClickListener(this));
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 初始化视频播放器
	 */
	protected void setupPlayer() {
		Uri uri = Uri.parse(videoUrl);
		videoView.setVideoURI(uri);
		videoView.setOnPreparedListener(new WtxPreparedListener(this));
		videoView.setOnErrorListener(new WtxErrorListener(this));
	}

	protected void parseMediaXml() {
		try {
			// One fixed stylesheet instruction is stripped before parsing, and external entities
			// are switched off where the parser supports it; unsupported features are ignored.
			String media = PageFetcher.fetchTextOrEmpty(mediaXmlPath);
			// 去掉样式语句
			media = media.replace("<?xml:stylesheet type=\"text/xsl\" href=\"../../model/mediaplayer.xsl\"?>", "");
			// 获取SAX解析工厂
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			// 不加载外部实体
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (Exception ignored) {
			}
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			// dirName is the folder holding media.xml: for .../course/ch1/media.xml it is ch1.
			String tempPath = mediaXmlPath.substring(0,
					mediaXmlPath.lastIndexOf("/"));
			String dirName = tempPath.substring(tempPath.lastIndexOf("/") + 1);
			WtxSAXHandler saxReader = new WtxSAXHandler(items, dirName);
			// 设置XMLReader的内容处理器
			xmlReader.setContentHandler(saxReader);
			// 指定数据源，开始解析
			xmlReader.parse(new InputSource(new ByteArrayInputStream(media
					.getBytes())));
			saxReader.getResult();
			// Items with time -1 prefix their title to the next item and are removed; j and total
			// step back so the shifted item is checked. Part A (-1) then Intro (0) become Part
			// AIntro; a trailing -1 item is removed without merging.
			int total = items.size();
			// 将时间为-1的条目标题合并到后一个条目,并移除该条目
			for (int j = 0; j < total; ++j)
				if (-1L == ((ListItem) items.get(j)).time) {
					String str = ((ListItem) items.get(j)).title;
					if (str != null && j < total - 1)
						((ListItem) items.get(j + 1)).title = str
								+ ((ListItem) items.get(j + 1)).title;
					items.remove(j);
					--j;
					--total;
				}
			// startOffset becomes the time of the first item whose image equals the leaf's sid,
			// replacing any location value set in onCreate.
			int size = items.size();
			for (int i = 0; i < size; ++i) {
				String string = currentItem.sid;
				if (string.equals((((ListItem) items.get(i)).image))) {
					startOffset = (int) ((ListItem) items.get(i)).time;
					break;
				}
			}
			buildChapterGroups();
			if (handler != null)
				handler.sendEmptyMessage(6);
		} catch (Exception e) {
			// Any failure, including the fetch and merge steps, becomes message 7 with its text in
			// obj.
			Message message = new Message();
			message.what = 7;
			message.obj = "解析media.xml失败";
			if (handler != null)
				handler.sendMessage(message);
		}
	}

	/**
	 * 初始化视频数据：获取文件大小并读取文件尾部的信息
	 */
	protected void initVideoData() {
		try {
			String url1 = videoWtxUrl;
			
			Log.i("WtxBaseActivity",  "url is " + url1);
			/** 求文件的大小 **/
			URL tempUrl = new URL(url1);
			// Must run off the main thread: it does blocking network reads and then waits for
			// loadFinished. This first connection only supplies the content length.
			URLConnection connection = tempUrl.openConnection();
			connection.connect();
			InputStream is = connection.getInputStream();
			fileSize = connection.getContentLength();
			is.close();
			Log.e("WtxBaseActivity", "filesize is " + fileSize);
			/** 得到数据文件的起始位置 **/
			/** 请求最后4个字节 **/
			URL url2 = new URL(url1);
			HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
			conn.setRequestMethod("GET");
			//设置获得数据的范围 
			conn.setRequestProperty("RANGE", "bytes=" + (fileSize - 4) + "-"
					+ (fileSize - 1));
			BufferedInputStream bis = new BufferedInputStream(
					conn.getInputStream());
			//最后4个字节的长度
			int len = 4;
			// The last 4 bytes, little-endian, give dataStart: with fileSize 1000 the range is
			// bytes=996-999, and bytes 10 27 00 00 in hex give 10000.
			byte[] info = new byte[len];
			new DataInputStream(bis).readFully(info);
			bis.close();
			// 4个字节转整数（低位在前）
			int dataStart = (info[0] & 0xff) | (info[1] & 0xff) << 8
					| (info[2] & 0xff) << 16 | (info[3] & 0xff) << 24;
			/** 请求扩展信息 **/
			int dataSize = JNIClass.toRead();
			// JNIClass.toRead gives the size of the data block at dataStart; range ends are
			// inclusive, hence the -1.
			URL url3 = new URL(url1);
			HttpURLConnection httpConn = (HttpURLConnection) url3
					.openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("RANGE", "bytes=" + dataStart + "-"
					+ (dataStart + dataSize - 1));
			BufferedInputStream bufferInput = new BufferedInputStream(
					httpConn.getInputStream());
			dataBytes = new byte[dataSize];
			new DataInputStream(bufferInput).readFully(dataBytes);
			bufferInput.close();
			// 初始化视频播放要用到的数据
			int extensionStart = dataStart + dataSize;
			// getFileEndObj on the data block returns endSize, the length of the block right after
			// it.
			int endSize = JNIClass.getFileEndObj(dataBytes, dataBytes.length);
			URL url4 = new URL(url1);
			HttpURLConnection httpConn2 = (HttpURLConnection) url4
					.openConnection();
			httpConn2.setRequestMethod("GET");
			httpConn2.setRequestProperty("RANGE", "bytes=" + extensionStart
					+ "-" + (extensionStart + endSize - 1));
			BufferedInputStream bufferInput2 = new BufferedInputStream(
					httpConn2.getInputStream());
			fileEndBytes = new byte[endSize];
			new DataInputStream(bufferInput2).readFully(fileEndBytes);
			bufferInput2.close();
			JNIClass.initFileEnd(fileEndBytes, fileEndBytes.length);

			// Polls once a second until loadFinished is set, then sends message 10.
			while (!loadFinished) {
				try {
					Thread.sleep(1000L);
				} catch (Exception ignore) {
				}
			}
			if (handler != null)
				handler.sendEmptyMessage(10);
		} catch (Exception e) {// 初始化失败
			Message msg = new Message();
			msg.what = 7;
			msg.obj = "初始化数据失败";
			if (handler != null)
				handler.sendMessage(msg);
		}
	}

	/**
	 * 加载封面
	 */
	protected void loadCover() {
		try {
			// Null coverBytes does nothing. The bitmap is halved and flipped vertically by the
			// negative y scale; JNIClass.setLoadOver runs whether decoding works or throws.
			if (coverBytes != null) {
				loadingView.toScreen(1);// 切换界面
				// 从字节数据中获取位图资源
				InputStream is = new ByteArrayInputStream(coverBytes);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				JNIClass.setLoadOver();
				// 倒转位图
				Matrix matrix = new Matrix();
				matrix.setScale(0.5F, -0.5F);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				coverView.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			Log.e("WtxBaseActivity", e.toString());
			JNIClass.setLoadOver();// 没有图像
		}
	}

	/**
	 * 重置播放器
	 */
	protected void resetPlayer() {
		// Returns to the stopped state at position 0, like togglePlayback's stop branch but
		// without setLoadOver, and shows a finished toast.
		playing = false;
		playButton.setBackgroundResource(R.drawable.play_button);// 设置图片
		JNIClass.stop();
		videoView.pause();
		videoView.seekTo(0);// 回到起始处
		pauseButton.setText("暂停");
		Toast.makeText(this, "当前视频播放完毕", Toast.LENGTH_LONG).show();
	}

	/**
	 * 更新当前播放进度
	 */
	protected void updateProgress() {
		if (!seekingChapter) {
			/**当前seekBar进度**/
			timeText.setText(formatDuration(playPosition));
			seekBar.setProgress(playPosition);
			// 以下部分仅针对定义了章节才有用
			int index = 0;
			int total = items.size();
			if (total > 0) {
				// Finds the chapter holding playPosition by comparing milliseconds with item times
				// times 1000: times 0,30,60 and position 45000 stop at index 2, then step back to
				// 1. Past the last time the index ends at total-1; position 0 clamps to 0.
				while (playPosition > ((ListItem) items.get(index)).time * 1000L) {
					index++;
					if (index == total)
						break;
				}
				index--;
				if (index < 0)
					index = 0;
				if (index != currentIndex) {
					// On a chapter change, time since segmentStart is recorded for the chapter
					// being left before currentIndex moves.
					elapsedTime = (System.currentTimeMillis() - segmentStart);
					if (currentItem != null)
						recordProgress(elapsedTime);
					currentIndex = index;
					if (jumpToImage(((ListItem) items.get(index)).image))
						segmentStart = System.currentTimeMillis();
					/**根据当前播放的进度,设置当前播放的title以及播放界面索引**/
					ListItem item = ((ListItem) items.get(index));
					if (titleText != null)
						titleText.setText(item.title);
					// Quiz items stop here, leaving the list selection unchanged.
					if(item.bquiz)
						return;
					chapterAdapter.setSelected(currentIndex);// 更新列表视图
					chapterAdapter.notifyDataSetChanged();
					// 跳转到子项
					int targetPosition = index > 0 ? index - 1 : index;
					// The list scrolls to the row before the current one, or row 0 for the first
					// chapter.
					chapterList.setSelection(targetPosition);
				}
			}
		}
	}

	// **********************************************************************
	// ****************************系统生命周期组件**************************
	// **********************************************************************

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// requestCode 0 returning resultCode 0 (RESULT_CANCELED) presses play again.
		if (requestCode == 0 && resultCode == 0)
			playButton.performClick();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before content is set.
		requestWindowFeature(1);
		// 获取密度
		initDensity(this);
		rootItem = CourseTreeAdapter.currentChapter;
		currentItem = CourseTreeAdapter.currentLeaf;
		String location = "";
		// Only when the single extra is true does the leaf's location become startOffset; a
		// non-numeric location is ignored.
		completeByTotalTime = getIntent().getExtras().getBoolean("single");
		if (completeByTotalTime) {
			location = currentItem.location;
		}
		if (!location.equals("")) {
			try {
				startOffset = Integer.parseInt(location);
			} catch (Exception ignored) {
			}
		}
		// 获取地址
		Bundle bundle = getIntent().getExtras();
		String baseUrl = bundle.getString("path");
		torName = bundle.getString("torName");
		// File URLs append names directly to path, so path needs its trailing separator.
		videoUrl = baseUrl + "video.mp4";
		videoWtxUrl = baseUrl + "video.wtx";
		mediaXmlPath = baseUrl + "media.xml";
		settingsPath = baseUrl + "video.wtxsettings";
		completionRatio = bundle.getDouble("part");
		completeByTotalTime = bundle.getBoolean("single");
		Log.i("WtxBaseActivity", "base: " + baseUrl + ", part: " + completionRatio + ", single: " + completeByTotalTime);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops every scheduled task; timerStopped makes togglePlayback ignore later
		// clicks.
		timer.cancel();
		timerStopped = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of key code 4 (KEYCODE_BACK) is handled; other keys return false.
		if ((keyCode != 4) || (event.getRepeatCount() != 0))
			return false;
		// Shutdown order: cancel the timer, stop the native player, record time for the current
		// chapter, send 312 to the session handler if playback ever started, report whole seconds
		// since startLoading, then finish.
		if (!timerStopped) {
			timer.cancel();
			timerStopped = true;
		}
		JNIClass.setLoadOver();
		JNIClass.stop();
		elapsedTime = System.currentTimeMillis() - segmentStart;
		if (currentItem != null)
			recordProgress(elapsedTime);
		if (!firstPlay) {
			Handler handler = AppSession.sessionInfo.getHandler();
			if (handler != null)
				handler.sendEmptyMessage(312);
		}
		if (startTime > 0) {
			int i = (int) ((System.currentTimeMillis() - startTime) / 1000L);
			if (i > 0)
				((CrashApplication) getApplication()).setReportStatus(i);
		}
		finish();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume shows the spinner and starts loading, so returning to the activity
		// does not restart the download.
		if (firstResume) {
			firstResume = false;
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("数据加载中");
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			startLoading();
		}
	}

}
