/*
 * Manages one downloadable e-book. It keeps the book at a path derived from the "url" extra,
 * downloads it with a single-thread MultiThreadDownloader, and hands the finished file to an
 * external reader app. The pause button toggles between two actions: starting a fresh downloader
 * plus a once-per-second timer task, and tearing both down. The shared state is downloader,
 * timerTask and progress; a null downloader means no download is running. updateDownloadProgress
 * reads the downloader on each call and moves the screen to the finished, failed or in-progress
 * state. Deleting asks for confirmation through a dialog, and cancelDownload resets the download
 * and removes the file.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.course.MultiThreadDownloader;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PageEBook extends Activity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView statusText;
	private Button readButton;
	private Button pauseButton;
	private Button deleteButton;
	private ProgressBar progressBar;

	private String url;

	Handler handler;
	/**
	 * Starts true, so the first tap on the pause button flips it to false and starts a download.
	 */
	private boolean paused = true;
	private Timer timer = new Timer();
	private TimerTask timerTask;
	/**
	 * Zero until the first progress reading, then holds the total size in KB, which is used as the
	 * bar maximum. A finished or cancelled download puts it back to zero.
	 */
	private int progress = 0;
	private MultiThreadDownloader downloader = null;

	/**
	 * [0][0] is shown on the button while paused, and [0][1] while downloading.
	 */
	private Drawable[][] drawables = new Drawable[1][2];
	private File file;
	private String filename;

	/**
	 * Passes the account name, the first site's code and the book's absolute path to the reader's
	 * FileChooser activity. If no activity resolves for that intent, a dialog offers to download
	 * the reader instead.
	 */
	private void launchReader() {
		Intent intent = new Intent();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> pids = am
				.getRunningAppProcesses();

		// stop a running reader so it opens the new book
		for (int i = 0; i < pids.size(); i++) {
			ActivityManager.RunningAppProcessInfo info = pids.get(i);
			if (info.processName.equals("com.jalnorio.epubreader")) {
				((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
						.killBackgroundProcesses("com.jalnorio.epubreader");
				break;
			}
		}

		intent.setComponent(new ComponentName("com.jalnorio.epubreader",
				"com.jalnorio.epubreader" + ".FileChooser"));
		intent.setAction("android.intent.action.View");
		intent.putExtra("name", AppSession.accountName);
		intent.putExtra("siteCode", AppSession.currentUser.sites[0].siteCode);
		intent.putExtra("bookpath", file.getAbsolutePath());
		if (!isReaderInstalled(PageEBook.this, intent)) {
			(new AlertDialog.Builder(PageEBook.this))
					.setTitle("提示")
					.setMessage("您的平板电脑中未安装\"电子书阅读器\"，是否下载？")
					.setPositiveButton("下载",
							new DownloadReaderListener(PageEBook.this))
					.setNegativeButton("取消",
							new DismissDialogListener2(PageEBook.this))
					.create().show();
		} else {
			startActivity(intent);
		}
	}

	/**
	 * Any resolving activity counts as installed; an empty result means no activity matches the
	 * explicit component.
	 */
	private boolean isReaderInstalled(Context context, Intent intent) {
		List<ResolveInfo> activities = context.getPackageManager()
				.queryIntentActivities(intent, 1);
		if (activities.size() > 0)
			return true;
		return false;
	}

	/**
	 * Stops a running download and removes its part files and timer task, then deletes the book
	 * file if present. It resets the screen to the not-downloaded state with zero progress. The
	 * timer task is only cancelled when a downloader exists, since it is only scheduled alongside
	 * one.
	 */
	final void cancelDownload() {
		if (downloader != null) {
			downloader.cancel();
			downloader.deletePartFiles();
			downloader = null;
			timerTask.cancel();
		}
		// Runs whether or not a download was active, so it also removes an already finished book.
		if (file.exists())
			file.delete();
		statusText.setText("暂停下载");
		pauseButton.setText("下载");
		pauseButton.setVisibility(View.VISIBLE);
		readButton.setVisibility(View.GONE);
		progress = 0;
		paused = true;
		statusText.setText("0%");
		progressBar.setProgress(0);
	}

	private void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PageEBook.this);
		builder.setTitle("提示");
		builder.setMessage("确定删除电子书吗？");
		builder.setPositiveButton("确定", new ConfirmDialogListener(this));
		builder.setNegativeButton("取消", new CancelDialogListener(this));
		builder.show();
	}

	/**
	 * Does nothing when no download is running. On the first in-progress call, progress is still
	 * 0, so the total (say 2048 KB) becomes the bar maximum and the bar itself is not moved. From
	 * the next call on, progress is nonzero and the bar shows the downloaded KB, for example 512
	 * of 2048.
	 */
	final void updateDownloadProgress() {
		if (downloader != null) {
			if (downloader.isFinished()) {
				statusText.setText("下载完成");
				// progress still holds the total here, so the bar fills to its maximum.
				progressBar.setProgress(progress);
				downloader.cancel();
				downloader = null;
				timerTask.cancel();
				progress = 0;
				pauseButton.setVisibility(View.GONE);
				readButton.setVisibility(View.VISIBLE);
			} else if (downloader.isFailed()) {
				// Back to the paused state, so a tap on the button starts the download again.
				onClick(pauseButton);
				statusText.setText("下载失败");
			} else {
				statusText.setText(downloader.getProgress() + "%");

				int p = downloader.getDownloadedKb();
				if (progress != 0) {
					progressBar.setProgress(p);
				}

				if (progress == 0) {
					progress = downloader.getTotalKb();
					progressBar.setMax(progress);
				}
			}
		}
	}

	/**
	 * Opens reader.apk from the root of external storage with the package-archive MIME type, which
	 * hands it to the system installer. FLAG_ACTIVITY_NEW_TASK starts it as its own task.
	 */
	final void installReader() {
		File f = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/reader.apk");

		Uri uri = Uri.fromFile(f);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.delete:
			confirmDelete();
			break;

		case R.id.read:
			launchReader();
			break;

		case R.id.pause:

			// Flipped first, so paused now describes the state being entered.
			paused = !paused;

			if (paused) {
				pauseButton.setCompoundDrawablesWithIntrinsicBounds(null,
						drawables[0][0], null, null);
				// Relies on a downloader existing, which holds whenever paused was false before
				// this tap.
				downloader.cancel();
				downloader = null;
				timerTask.cancel();
				statusText.setText("暂停下载");
				pauseButton.setText("下载");

			} else {
				pauseButton.setCompoundDrawablesWithIntrinsicBounds(null,
						drawables[0][1], null, null);
				pauseButton.setText("暂停");
				// Each resume builds a new downloader for the book's directory and file name.
				downloader = new MultiThreadDownloader(url, this.file.getAbsoluteFile()
						.getParent() + "/", filename);
				downloader.setThreadCount(1);
				downloader.start();

				timerTask = new ReadTimerTask(this);
				// Runs first after one second, then every second, until cancelled on pause,
				// finish, failure or delete.
				timer.schedule(timerTask, 1000, 1000);
			}

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_ebook);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			url = bundle.getString("url");
		}

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		statusText = (TextView) findViewById(R.id.status);

		readButton = (Button) findViewById(R.id.read);
		readButton.setOnClickListener(this);

		pauseButton = (Button) findViewById(R.id.pause);
		pauseButton.setOnClickListener(this);

		deleteButton = ((Button) findViewById(R.id.delete));
		deleteButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		drawables[0][0] = this.getResources().getDrawable(
				R.drawable.status_pause_38_38);
		drawables[0][1] = this.getResources().getDrawable(
				R.drawable.status_download_38_38);

		// The books directory is created on first use; file is then re-pointed at the book inside
		// it.
		file = new File(ServerUrls.extraUrl + "books");
		if (!file.exists())
			file.mkdirs();

		// Takes the last path segment, so "a/b/book.epub" gives "book.epub". url must have come in
		// the extras, since it is used here without a null check.
		filename = url.substring(url.lastIndexOf("/") + 1);
		file = new File(file.getAbsoluteFile() + "/" + filename);

		// An existing file counts as a finished download and is shown as 100 of 100.
		if (file.exists()) {
			statusText.setText("下载完成");
			readButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			progressBar.setProgress(100);
			progressBar.setMax(100);
		} else {
			statusText.setText("暂停下载");
			readButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
			pauseButton.setText("下载");
			progressBar.setProgress(0);
		}

		handler = new EBookHandler(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageEBook");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageEBook");
		MobclickAgent.onResume(this);

	}

}
