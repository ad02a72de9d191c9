/*
 * Plays a course video while loading its outline and native stream data in the background.
 * onCreate builds the video, stream, outline and settings URLs from the path extra. The first
 * onResume shows a spinner and starts the download, the poll timer and two loader threads.
 * parseMediaXml fills the flat item list and its two-level grouping, then posts message 6.
 * downloadHeader fetches byte ranges for the native layer, waits until downloadDone is set, then
 * posts message 10. After that, togglePlayback, updateProgress and the seek methods run on the UI
 * thread, sharing fields such as the item lists, seekPending and fileSize with the loader threads.
 */
package com.jalnorio.fzxxnew.player;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.Window;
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
import com.jalnorio.ims.BaseActivity;
import com.jalnorio.ims.CourseTreeAdapter;
import com.jalnorio.ims.PageFetcher;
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
	
	/**
	 * Each URL is built in onCreate by adding a fixed file name to the path extra.
	 */
	protected String videoUrl;
	private String wtxUrl;
	private String mediaXmlPath;
    private String settingsPath;
    String extraText;
    
    /**
     * The flat item index last computed by seekToChild.
     */
    private int itemOffset;
    
    protected String displayName;
	/**
	 * Makes the loading dialog and startLoading run only on the first resume of this instance.
	 */
	private boolean firstResume = true;
	
	/* 准备开始播放前的加载界面 */
	ProgressDialog loadingDialog;
	
	/**
	 * 1 means paused and 0 means playing, as togglePauseResume flips it; the value is also passed
	 * to JNIClass.pause.
	 */
	protected int playState = 1;
	boolean loaded = false;
	/**
	 * Stays true until the first start in togglePlayback; restarts after that re-initialise the
	 * native layer from dataChunk and fileEndBytes.
	 */
	protected boolean streaming = true;
	protected boolean useDownloadSize = false;
	
	protected byte[] dataChunk;
	protected byte[] fileEndBytes;
	
	/**
	 * Start offset in the units of ListItem.time, which updateProgress treats as seconds; a value
	 * above 0 makes togglePlayback start a seek thread.
	 */
	int startTime;
	
	protected int fileSize;
	
    protected CYRotateView loadingView;
    
	/* 播放控制 */
    protected boolean seekPending = false;
    /**
     * Written by the handler on messages 9 and 13, and read once a second by the loop in
     * downloadHeader.
     */
    protected boolean downloadDone = false;
	protected Button startButton;
	protected TextView titleView;
	protected TextView timeView;
	int currentPosition;
	/**
	 * While this is false, seekToItem and seekToChild do nothing.
	 */
	private boolean isPlaying = false;
	protected Button playButton;
	protected CustomVideoView videoView;
	protected SeekBar progressBar;
	protected ExpandableListView listView;
	protected CourseListAdapter listAdapter;
	protected ImageView thumbnailView;
	/**
	 * The flat outline in playback order; groupItems and childItems are the two-level view of it
	 * that the list adapter shows.
	 */
	protected List listItems = new ArrayList();
	protected int currentIndex;
	protected byte[] thumbnailBytes;
	long playStartTime;
	private long elapsedMillis;
	/**
	 * Stays 0 until startLoading runs, so onKeyDown reports a viewing time only if loading
	 * actually began.
	 */
	private long sessionStart = 0;
	
	protected String storageDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
	CourseInfo session;
	
	protected List groupItems = new ArrayList();
	protected List childItems = new ArrayList();
	
	/**
	 * One Timer runs every scheduled task. timerStopped is false only after startLoading, and
	 * togglePlayback does nothing while it is true. After cancel, the flag is set again because a
	 * cancelled Timer refuses to schedule anything more.
	 */
	Timer timer = new Timer();
	boolean timerStopped = true;
	private TimerTask progressTask = new ProgressTask(this);
	protected TimerTask downloadPollTask = new DownloadProgressTask(this);
    private TimerTask reminderTask = new ProgressRefreshTask(this);
    
    protected TextWatcher searchWatcher = new SearchTextWatcher(this);
    private float density2;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	if (requestCode == 0 && resultCode == 0)
			playButton.performClick();
    }
    
	/** 初始化系统屏幕密度 */
    private void initDensity(Context activity) {
		DisplayMetrics dm;
		dm = activity.getResources().getDisplayMetrics();
		// Used by dpToPx.
		density2 = dm.density;
	}
    
    /** 供搜索输入监听调用的过滤入口 */
    static void applyFilter(WtxBaseActivity activity, String text) {
    	activity.filterItems(text);
    }
	
	/**
	 * Rebuilds the grouped view in place. Empty text restores the grouping by level; any other
	 * text builds one group with time -1 holding every item whose lowercased title contains the
	 * text. Nothing happens before the adapter exists.
	 */
	private void filterItems(String text) {
		if (listAdapter != null) {
			groupItems.clear();
			childItems.clear();
			if (text.isEmpty()) {
				groupItemsByLevel();
			} else {
				List items = new LinkedList();
				for (int i = 0; i < listItems.size(); ++i)
					if (((ListItem) listItems.get(i)).getTitle().toLowerCase(Locale.US)
							.contains(text))
						items.add(listItems.get(i));
				childItems.add(items);
				ListItem item = new ListItem();
				item.title = "\ufffd\ufffd\ufffd\ufffd";
				item.time = -1;
				groupItems.add(item);
			}
			// Setting -1 makes the next updateProgress see an item change and select the current
			// item again in the rebuilt list.
			currentIndex = -1;
			listAdapter.notifyDataSetChanged();
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive())
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception ignored) {}
		}
	}
	
	private boolean checkItem(String text) {
		return selectSco(text, listItems, currentIndex, null, null);
	}
	
	private void groupItemsByLevel() {
		if (listItems.isEmpty())
			return;
		// Levels are taken relative to the first item, and anything at or below that level starts
		// a new group. For example, levels 2,3,3,2 become 0,1,1,0, giving two groups, the first
		// with two children. Deeper items that come before any group are dropped.
		int offset = 0 - ((ListItem) listItems.get(0)).level;
		List items = null;
		for (int i = 0; i < listItems.size(); ++i) {
			ListItem item = (ListItem) listItems.get(i);
			int level = item.level + offset;
			if (item.title.trim().isEmpty())
				item.title = "";
			if (level < 0)
				level = 0;
			if (level == 0) {
				groupItems.add(item);
				items = new LinkedList();
				childItems.add(items);
			} else if (items != null)
				items.add(item);
		}
	}
	
	/** 开始加载视频 */
	private void startLoading() {
		session = ((CrashApplication) getApplication()).getCurrentCourse();
		// finish does not return from the method, so the else branch is what stops loading from
		// starting without a course.
		if (session == null)
			finish();
		else {
			// The native source is reset before the download thread that feeds it starts. The poll
			// task first runs after 1 second and then every 2 seconds.
			JNIClass.newSource();
			new DownloadWtx(wtxUrl, handler, 0).start();
			timer.schedule(downloadPollTask, 1000, 2000);
			timerStopped = false;
			sessionStart = System.currentTimeMillis();
			new ParseMediaXmlThread(this).start();
			new DownloadHeaderThread(this).start();
		}
	}
	
	protected int dpToPx(double dp) {
        // Adding 0.5 rounds to the nearest pixel; for example, density 1.5 and 11 dp gives 16.5 +
        // 0.5, which is 17.
        return (int) (density2 * dp + 0.5);
    }
	
	/** 播放或继续 */
	protected void togglePauseResume() {
		// Before playback has begun, this starts it through the start button; after that, it flips
		// between pause and play.
		if (!isPlaying) {
			playButton.setBackgroundResource(R.drawable.pause_button);
			startButton.performClick();
		} else {
			if (playState == 0) {
				playState = 1;
				playButton.setBackgroundResource(R.drawable.play_button);
				videoView.pause();
				// The moment of pausing is stored so that resuming can add the paused span to
				// pendingElapsed.
				lastTickTime = System.currentTimeMillis();
			} else {
				playState = 0;
				playButton.setBackgroundResource(R.drawable.pause_button);
				videoView.start();
				if (lastTickTime > 0)
					pendingElapsed += System.currentTimeMillis() - lastTickTime;
			}
			JNIClass.pause(playState);
		}
	}
	
	/**
	 * Only one jump to a different item can be in flight at a time: seekPending blocks more jumps,
	 * freezes updateProgress, and keeps the seek bar shown until SeekToItemThread finishes.
	 * Seeking to the current item skips the pause and the guard.
	 */
	protected void seekToItem(int position) {
		if (isPlaying) {
			if (position != currentIndex) {
				if (seekPending)
					return;
				seekPending = true;
				videoView.pause();
			}
			new SeekToItemThread(this, position).start();
		}
	}
	
	protected void seekToChild(int group, int child, @SuppressWarnings("unused") int pos) {
		if (isPlaying) {
			itemOffset = 0;
			for (int i = 0; i < group; ++i)
				itemOffset += ((LinkedList) childItems.get(i)).size();
			// The flat index counts every earlier group's row and children before this group's own
			// row. For example, with group sizes 3 and 2, group 1 child 0 gives 3 + 1 + 1 + 0 = 5:
			// index 0 is group 0, indexes 1 to 3 are its children, 4 is group 1, and 5 is its
			// first child. Child -1 gives 4, the group row.
			itemOffset += group + 1 + child;
			
			seekToItem(itemOffset);
		}
	}
	
	/** 记录学习时间 */
	protected void recordWatchTime(long pos) {
		// Passes whether playback is paused, the current item and the video position together with
		// the elapsed milliseconds.
		updateStudyTime(pos, playState == 1, currentIndex, listItems, null, videoView.getCurrentPosition());
	}
	
	/** 显示错误对话框 */
	protected void showErrorDialog(String message) {
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setTitle(message);
		builder2.setIcon(android.R.drawable.ic_dialog_alert);
		builder2.setPositiveButton("", new ExitDialogListener(this));
		AlertDialog dialog2 = builder2.create();
		dialog2.show();
	}
	
	/** 开始或停止播放 */
	protected void togglePlayback() {
		// Does nothing until startLoading has armed the timer. Starting plays the video and, if
		// startTime is set, seeks to it. Stopping releases the native layer and rewinds the video
		// to 0.
		if (!timerStopped)
			if (!isPlaying) {
				isPlaying = true;
				if (useDownloadSize)
					JNIClass.setDownloadSize(fileSize);
				if (!streaming) {
					// On every start after the first, the native layer is set up again from the
					// chunks downloadHeader kept and the local stream file.
					JNIClass.getFileEndObj(dataChunk, dataChunk.length);
					JNIClass.initFileEnd(fileEndBytes, fileEndBytes.length);
					JNIClass.init(storageDir + "/jalnorioCourses/record_file/video.wtx", fileSize);
				}
				if (streaming) {
					// First start only: the progress task runs every second, the reminder task
					// every 30 seconds when the account flag is true, and a thread waits for the
					// total time.
					streaming = false;
					thumbnailView.setBackgroundColor(Color.TRANSPARENT);
					timer.schedule(progressTask, 0, 1000);
	                boolean displayReminder = false;
	                try {
	                    // Any failure here, such as no user or no accounts, leaves the reminder
	                    // off; parseBoolean also gives false for any text other than true.
	                    displayReminder = Boolean.parseBoolean(AppSession.currentUser.accounts[0].flagValue);
	                } catch (Exception ignored) {}
	                if (displayReminder) {
	                    displayName = AppSession.currentUser.displayName;
	                    int length = displayName.length();
	                    if (length > 5)
	                    	displayName = displayName.substring(length - 5, length - 1);
	                    timer.schedule(reminderTask, 1000, 30000);
	                }
	                new TotalTimeWaiterThread(this).start();
				}

				videoView.start();
				if (startTime > 0)
					new SeekToStartThread(this).start();
			} else {
				isPlaying = false;
				JNIClass.setLoadOver();
				JNIClass.stop();
				videoView.pause();
				videoView.seekTo(0);
			}
	}
	
	/** 设置视频源与监听器 */
	protected void setupVideoView() {
		videoView.setVideoURI(Uri.parse(videoUrl));
	    videoView.setOnPreparedListener(new PreparedListener(this));
	    videoView.setOnErrorListener(new ErrorListener(this));
	}
	
	/** 解析MediaXml */
	protected void parseMediaXml() {
		try {
			// The stylesheet processing instruction is removed before parsing.
			String mediaXml = PageFetcher.fetchTextOrEmpty(mediaXmlPath)
					.replace("<?xml:stylesheet type=\"text/xsl\" href=\"../../model/mediaplayer.xsl\"?>",
							"");
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser sp = factory.newSAXParser();
			XMLReader xmlReader = sp.getXMLReader();
			// 禁止解析外部实体
			try {
				// Parsers that do not support these features throw, and parsing then goes ahead
				// without them.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {}
			// The handler gets the name of the folder that holds media.xml; for example, a path
			// ending in ch1/media.xml gives ch1.
			String path = mediaXmlPath.substring(0, mediaXmlPath.lastIndexOf("/"));
			String directory = path.substring(path.lastIndexOf("/") + 1);
			WtxSAXHandler saxHandler = new WtxSAXHandler(listItems, directory);
			xmlReader.setContentHandler(saxHandler);
			InputSource input = new InputSource(new ByteArrayInputStream(mediaXml.getBytes()));
			xmlReader.parse(input);

			saxHandler.getResult();
			
			// Rows with time -1 are headers. A header's title is put in front of the next row's
			// title and the header is removed, with i and size both decreased so the row that
			// shifts into its place is checked next. A header in last place is removed without
			// merging.
			for (int i = 0, size = listItems.size(); i < size; ++i) { // 负数时间 删除表头
				if (((ListItem) listItems.get(i)).time == -1) {
					String title = ((ListItem) listItems.get(i)).title;
					if (title != null && i < size - 1)
						((ListItem) listItems.get(i + 1)).title = title + ((ListItem) listItems.get(i + 1)).title;
					listItems.remove(i--);
					--size;
				}
			}
			
			// The first item whose image matches the current item's sid sets startTime, replacing
			// any value parsed from the location in onCreate; with no match, startTime stays as it
			// was.
			for (int i = 0, size = listItems.size(); i < size; ++i) {
				if (currentItem.sid.equals(((ListItem) listItems.get(i)).image)) {
					startTime = (int) ((ListItem) listItems.get(i)).time; // set startTime
					break;
				}
			}
			
			groupItemsByLevel();
			
			// Message 6 builds or refreshes the adapter on the UI thread. Any failure here posts
			// message 7, which shows a toast.
			if (handler != null)
				handler.sendEmptyMessage(6);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = "";
			if (handler != null)
				handler.sendMessage(msg);
		}
	}

	/** 读取文件尾信息 */
	protected void downloadHeader() {
		try {
			String path = wtxUrl;
			Log.i("WtxBaseActivity", "url is " + path);
			URL url = new URL(path);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			fileSize = conn.getContentLength();
			is.close();
			Log.e("WtxBaseActivity", "filesize is " + fileSize);

			url = new URL(path);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection(); // 打开
			httpConn.setRequestMethod("GET"); // 设置获取信息方式
			// The last four bytes of the stream file hold a little-endian offset. For example,
			// bytes 10 00 01 00 give 16 + 65536 = 65552.
			httpConn.setRequestProperty("RANGE", "bytes=" + (fileSize - 4) + "-" + (fileSize - 1));
			BufferedInputStream bis = new BufferedInputStream(httpConn.getInputStream());
			byte[] buffer = new byte[4];
			new DataInputStream(bis).readFully(buffer);
			bis.close();
			int startPosition = (buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8) |
	                ((buffer[2] & 0xff) << 16) | ((buffer[3] & 0xff) << 24);

			// The native layer gives the size of the first chunk, and getFileEndObj on that chunk
			// gives the size of the second chunk, which starts right after it.
			int toRead = JNIClass.toRead();

			url = new URL(path);
			httpConn = (HttpURLConnection) url.openConnection(); // 打开
			httpConn.setRequestMethod("GET"); // 设置获取信息方式
			httpConn.setRequestProperty("RANGE", "bytes=" + startPosition + "-"
					+ (startPosition + toRead - 1));
			bis = new BufferedInputStream(httpConn.getInputStream());
			dataChunk = new byte[toRead];
			new DataInputStream(bis).readFully(dataChunk);
			bis.close();
			startPosition += toRead;
			toRead = JNIClass.getFileEndObj(dataChunk, dataChunk.length);

			url = new URL(path);
			httpConn = (HttpURLConnection) url.openConnection(); // 打开
			httpConn.setRequestMethod("GET"); // 设置获取信息方式
			httpConn.setRequestProperty("RANGE", "bytes=" + startPosition + "-"
					+ (startPosition + toRead - 1));
			bis = new BufferedInputStream(httpConn.getInputStream());
			fileEndBytes = new byte[toRead];
			new DataInputStream(bis).readFully(fileEndBytes);
			bis.close();

			JNIClass.initFileEnd(fileEndBytes, fileEndBytes.length);
			// This thread waits until message 9 or 13 sets downloadDone, then posts message 10 so
			// that playback starts on the UI thread.
			while (!downloadDone) {
				try {
					Thread.sleep(1000);
				} catch (Exception ignored) {}
			}
			if (handler != null)
				handler.sendEmptyMessage(10);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = "";
			if (handler != null)
				handler.sendMessage(msg);
		}
	}
	
	/** 显示缩略图 */
	protected void showThumbnail()
	{
		try {
            if (thumbnailBytes != null) {
                loadingView.toScreen(1);
                ByteArrayInputStream stream = new ByteArrayInputStream(thumbnailBytes);
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                JNIClass.setLoadOver();
                Matrix matrix = new Matrix();
			    // Halves both sides and flips the image upside down; a negative y scale mirrors
			    // the image top to bottom.
			    matrix.setScale(0.5F, -0.5F);
			    Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
			    		bitmap.getHeight(), matrix, true);
			    thumbnailView.setImageBitmap(result);
            }
		} catch (Exception e) {
			Log.e("WtxBaseActivity", e.toString());
			// setLoadOver is called whether or not decoding succeeds.
			JNIClass.setLoadOver();
		}
	}
	
	/** 停止播放 */
	protected void resetPlayback() {
		isPlaying = false;
		playButton.setBackgroundResource(R.drawable.play_button);
		JNIClass.stop();
		videoView.pause();
		videoView.seekTo(0);
		startButton.setText("");
		Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
	}

	/** 更新进度条等控件 */
	protected void updateProgress() {
		// Nothing is updated while a seek is pending, so the bar does not jump back before the
		// seek finishes.
		if (!seekPending) {
			timeView.setText(formatDuration(currentPosition));
			progressBar.setProgress(currentPosition);

			int index, size = listItems.size();
			
			if (size > 0)
			{			
			// Finds the first item starting at or after the position, then steps back one. For
			// example, with times 0, 30 and 90 seconds and a position of 45000 ms, the loop stops
			// at index 2, giving item 1. A position exactly on a start time belongs to the earlier
			// item, and a position past the last start gives the last item.
			for (index = 0; ((ListItem) listItems.get(index)).time * 1000L < currentPosition;)
				if (++index == size)
					break;
			index = Math.max(index - 1, 0);

	    	if (index != currentIndex)
	    	{
                // The interval of the item being left is recorded before currentIndex changes; the
                // timer restarts only when checkItem accepts the new item.
                elapsedMillis = System.currentTimeMillis() - playStartTime;
                if (currentItem != null)
                	recordWatchTime(elapsedMillis);
                currentIndex = index;
                if (checkItem(((ListItem) listItems.get(index)).image))
                    playStartTime = System.currentTimeMillis();
                ListItem item = (ListItem) listItems.get(index);
								
                if (titleView != null)
                    titleView.setText(item.title);
                
				// Items flagged as quizzes change the title but leave the list selection as it
				// was.
				if (item.bquiz) // 判断是否含有quiz
					return;
                listAdapter.setSelected(currentIndex);
				listAdapter.notifyDataSetChanged();
				// Scrolls to one row above the current item, so it shows with the row before it as
				// context.
				int tp = index > 0 ? index - 1 : index;
				listView.setSelection(tp);
	    	}
            
			}
		}
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initDensity(this);
		currentChapter = CourseTreeAdapter.currentChapter;
		currentItem = CourseTreeAdapter.currentItem;
		String location = "";
		singleMode = getIntent().getExtras().getBoolean("single");
		// The location is used only in single mode, and a value that fails to parse leaves
		// startTime at 0.
		if (singleMode)
			location = currentItem.location;
		if (!location.equals("")) {
			try {
				startTime = Integer.parseInt(location);
			} catch (Exception ignored) {}
		}
		Bundle extras = getIntent().getExtras();
		String basePath = extras.getString("path");
		extraText = extras.getString("");
		videoUrl = basePath + "video.mp4";
		wtxUrl = basePath + "video.wtx";
		mediaXmlPath = basePath + "media.xml";
		settingsPath = basePath + "video.wtxsettings";
		part = extras.getDouble("part");
		singleMode = extras.getBoolean("single");
		Log.i("WtxBaseActivity", "base: " + basePath + ", part: " + part + ", single: " + singleMode);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back runs this. It stops the timers and the native layer, and
		// records the current item's time. The session handler gets message 312 only if playback
		// was started. The whole session is reported in whole seconds, so 95.4 seconds is reported
		// as 95 and anything under one second is not reported.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!timerStopped) {
                timer.cancel();
                timerStopped = true;
            }
            JNIClass.setLoadOver();
            JNIClass.stop();
            
            try {
                elapsedMillis = System.currentTimeMillis() - playStartTime;
                if (currentItem != null)
                    recordWatchTime(elapsedMillis);
                if (!streaming) {
                	Handler sessionHandler = AppSession.sessionInfo.getHandler();
                	if (sessionHandler != null)
                		sessionHandler.sendEmptyMessage(312);
                }
                if (sessionStart > 0) // 记录课件播放时间
                {
                    int interval = (int) ((System.currentTimeMillis() - sessionStart) / 1000);
                    if (interval > 0)
                    	((CrashApplication) getApplication()).setReportStatus(interval);
                }
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
            
            finish();
			return true;
        }
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The dialog and the loading start only once, not on every later resume.
		if (firstResume) {
			firstResume = false;
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setTitle("");
			loadingDialog.setMessage("");
			loadingDialog.setIndeterminate(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
			startLoading();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the shared Timer stops the progress, poll and reminder tasks along with the
		// activity.
		timer.cancel();
		timerStopped = true;
		super.onDestroy();
	}
}
