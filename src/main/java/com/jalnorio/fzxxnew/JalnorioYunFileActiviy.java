/*
 * Shows one net-disk file passed in as the "item" extra and mirrors it at a local path under the
 * external storage folder WTNetdisk. onCreate reads the item before bindViews, because bindViews
 * splits item.path into dirPath and fileName and checks whether the local copy exists; the handler
 * is created before FileUtils, which is given it. Download, delete, share and rename start work on
 * new threads through runnables that receive this activity, and isInsideRoot gates each local file
 * write, delete and rename to the mirror folder.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.jalnorio.CloudRequestBuilder;
import com.jalnorio.fzxxnew.course.FileUtils;
import com.jalnorio.fzxxnew.course.NetDiskClient;
import com.jalnorio.fzxxnew.domain.NetFileItem;
import com.jalnorio.fzxxnew.view.NumberProgressBar;
import com.jalnorio.fzxxnew.view.PromptDialog;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class JalnorioYunFileActiviy extends Activity implements View.OnClickListener {
	ImageView iconView;
	TextView nameView, infoView, hintView;
	LinearLayout progressLayout;
	TextView progressText;
	Button openButton;
	NumberProgressBar progressBar;
	/**
	 * Delete, share, download and rename tiles in that order, all routed to onClick.
	 */
	private View[] actionViews = new View[4];
	private ImageButton back;
	NetFileItem item;
	private File file;

	/**
	 * When non-empty, createShareLink reuses it instead of querying again.
	 */
	String shareLink;
	String queryResult;
	Handler handler;
	FileUtils fileUtils;
	NetDiskClient netDiskClient;

	String dirPath, fileName, baseName, localPath;
	String localRoot;
	private boolean downloaded;
	/**
	 * downloading blocks a second download and the rename dialog; busy blocks only the rename
	 * dialog.
	 */
	boolean downloading, busy;

	private UMSocialService socialService;
	private CloudRequestBuilder requestBuilder;
	private String cloudName = "samplecloud";
	public String apiUrl = "http://netdisk.example/api";

	private void bindViews() {
		iconView = (ImageView) findViewById(R.id.file_icon);
		nameView = (TextView) findViewById(R.id.file_name);
		infoView = (TextView) findViewById(R.id.file_info);
		hintView = (TextView) findViewById(R.id.file_hint);
		progressLayout = (LinearLayout) findViewById(R.id.ll_pb);
		progressText = (TextView) findViewById(R.id.ll_pb_tv);
		progressBar = (NumberProgressBar) findViewById(R.id.file_pb);

		actionViews[0] = findViewById(R.id.ll_del);
		actionViews[1] = findViewById(R.id.ll_share);
		actionViews[2] = findViewById(R.id.ll_down);
		actionViews[3] = findViewById(R.id.ll_rename);
		for (int i = 0; i < actionViews.length; i++) {
			actionViews[i].setOnClickListener(this);
		}
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		openButton = (Button) findViewById(R.id.file_open);
		openButton.setOnClickListener(this);

		localRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/WTNetdisk/";
		// A bare name gets a leading slash so the splits below work; e.g. "a.txt" becomes
		// "/a.txt", giving dirPath "" and fileName "a.txt", while "docs/a.txt" gives "docs" and
		// "a.txt".
		if (!item.path.contains("/")) {
			item.path = "/" + item.path;// 加上/
		}
		dirPath = item.path.substring(0, item.path.lastIndexOf("/"));// 到路径
		fileName = item.path.substring(item.path.lastIndexOf("/") + 1,
				item.path.length());
		localPath = localRoot + item.path;
		// An existing local copy switches the button to open the file and shows the hint.
		if (new File(localPath).exists()) {
			downloaded = true;
			openButton.setText("打开文件");
			hintView.setVisibility(View.VISIBLE);
		}
	}

	final void deleteFile() {
		new Thread(new FileRenameRunnable(this)).start();
	}

	private void startDownload() {
		// Returns without starting anything when external storage is not mounted.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		// This local variable is the target folder, not the field localPath; it is checked against
		// the root before and after the file name is appended, so any path resolving outside the
		// mirror folder stops the download.
		String localPath=Environment.getExternalStorageDirectory().getAbsolutePath() + "/WTNetdisk/" + dirPath;
		if (!isInsideRoot(localPath)) {
			return;
		}
		File downloadFile = new File(localPath);
		if (!downloadFile.exists()) {
			downloadFile.mkdirs();// 创建本地文件夹
		}
		String saveFile = localPath + "/"
				+ getFileName(item.path);
		if (!isInsideRoot(saveFile)) {
			return;
		}
		// Downloads only when nothing exists at the save path; the request builder is built once,
		// from the first site's code, the login id and fileUtils.md5 of the session password.
		if (notExists(saveFile)) {
			if (requestBuilder == null) {
				requestBuilder = new CloudRequestBuilder(apiUrl,
						AppSession.currentUser.sites[0].code, AppSession.currentUser.loginId, fileUtils.md5(AppSession.password));
			}

			// 文件下载
			new Thread(new FileDownloadRunnable(this, localPath)).start();
		}
	}

	private void createShareLink(String dirPath) {
		// A cached link is sent straight to the handler as message 8000; otherwise a progress line
		// is shown while FileQueryRunnable runs.
		if (shareLink != null && !shareLink.equals("")) {
			handler.sendMessage(handler.obtainMessage(8000, shareLink));
		} else {

			progressLayout.setVisibility(View.VISIBLE);
			progressText.setText("正在创建分享链接...");
			progressText.setTextColor(Color.BLACK);

			new Thread(new FileQueryRunnable(this)).start();
		}
	}

	/**
	 * delete file from SD card
	 */
	final void deleteLocalFile() {
		File file = new File(localPath);
		// Deletes only inside the mirror folder; the result is only logged.
		if (file.exists() && isInsideRoot(localPath)) {
			boolean deleted = file.delete();
			Log.d("JalnorioYunFileActiviy", "del:" + deleted);
		}
	}

	/**
	 * start task to rename file
	 */
	final void startRenameTask(String newName) {
		new Thread(new RenameFileTask(this, newName)).start();
	}

	private boolean notExists(String filePath) {
		return !new File(filePath).exists();
	}

	/**
	 * Compares canonical paths so ".." and symbolic links are resolved first; the separator suffix
	 * stops a sibling such as "/sdcard/WTNetdisk2/x" passing as inside "/sdcard/WTNetdisk". A
	 * failure to resolve counts as outside.
	 */
	private boolean isInsideRoot(String path) {
		try {
			String root = new File(localRoot).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(root) || target.startsWith(root + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Text after the last slash, or the whole path when it has none.
	 */
	final String getFileName(String path) {
		return path.substring(path.lastIndexOf("/") + 1, path.length());
	}

	/**
	 * rename physical file in SD card
	 */
	final void renameLocal(String newName) {
		File file = new File(localPath);
		// The renamed file goes directly under localRoot, and is moved only if both the current
		// and the new path resolve inside it.
		String target = localRoot + "/" + newName;
		if (file.exists() && isInsideRoot(localPath) && isInsideRoot(target)) {
			file.renameTo(new File(target));
		}
	}

	/**
	 * show toast msg
	 */
	final void showToast(String msg) {
		Toast.makeText(JalnorioYunFileActiviy.this, msg, Toast.LENGTH_LONG).show();
	}

	final void showShareDialog(String shareLink) {
		openShareDialog(shareLink);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.file_open:
			// With a local copy the tap opens it; otherwise it starts a download unless one is
			// running.
			if (new File(localPath).exists()) {
				if (!openFile(localPath)) {
					hintView.setText("无法打开此类文件");
				}
			} else {
				if (!downloading) {
					openButton.setText("下载中...");
					progressBar.setVisibility(View.VISIBLE);
					startDownload();
				}
			}
			break;
		case R.id.ll_del:
			PromptDialog promptDialog = new PromptDialog(
					JalnorioYunFileActiviy.this, R.style.dialog);
			promptDialog.setTitle("删除文件");
			promptDialog.setMessage("您确定要删除吗?");
			// The delete runs only through FileDeleteConfirmListener once the user confirms.
			promptDialog.setPositiveButton("确定",
					new FileDeleteConfirmListener(this));
			promptDialog.setNegativeButton("取消", null);
			promptDialog.show();
			break;
		case R.id.ll_share:
			createShareLink(apiUrl);
			break;
		case R.id.ll_down:
			// Same as file_open, except that an existing copy gives a toast instead of opening.
			if (new File(localPath).exists()) {
				showToast("亲,文件已下载到本地了!");
			} else {
				if (!downloading) {
					openButton.setText("下载中...");
					progressBar.setVisibility(View.VISIBLE);
					startDownload();
				}
			}
			break;
		case R.id.ll_rename:
			View view = View.inflate(this, R.layout.dialog_rename, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIconAttribute(android.R.attr.alertDialogIcon);
			builder.setView(view);
			final AlertDialog alertDialog = builder.create();
			final EditText editText = (EditText) view
					.findViewById(R.id.tv_message);
			// The dialog is pre-filled with the current name; it opens only when neither
			// downloading nor busy, and busy alone gives no feedback.
			editText.setText(fileName);
			editText.setSingleLine();
			final TextView tv_bt2 = (TextView) view.findViewById(R.id.tv_bt2);
			final TextView tv_bt1 = (TextView) view.findViewById(R.id.tv_bt1);
			tv_bt2.setOnClickListener(new FileRenameConfirmListener(this, editText,
					alertDialog));
			tv_bt1.setOnClickListener(new DialogDismissListener2(this, alertDialog));
			if (!downloading) {
				if (!busy) {
					alertDialog.show();
				}
			} else {
				showToast("文件正在下载中...");
			}
			break;
		}
	}

	/**
	 * Returns false both when no intent is built and when no installed app can handle it.
	 */
	public boolean openFile(String path) {
		Intent intent = buildOpenIntent(path);
		if (intent != null) {
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				return false;
			}
			return true;
		}
		return false;
	}

	public Intent buildOpenIntent(String localFileName) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		String fileEnds = TextUtils.substring(this.fileName,
				this.fileName.lastIndexOf(".") + 1, this.fileName.length());
		if (fileEnds == "" && TextUtils.isEmpty(localPath)) {
			return null;
		}
		String type;
		if (fileEnds.equalsIgnoreCase("ico")
				|| fileEnds.equalsIgnoreCase("gif")
				|| fileEnds.equalsIgnoreCase("jpg")
				|| fileEnds.equalsIgnoreCase("bmp")
				|| fileEnds.equalsIgnoreCase("png")
				|| fileEnds.equalsIgnoreCase("jpeg")) {
			type = "image/*";
		} else if (fileEnds.equalsIgnoreCase("apk")) {
			type = "application/vnd.android.package-archive";
		} else if (fileEnds.equalsIgnoreCase("htm")
				|| fileEnds.equalsIgnoreCase("html")
				|| fileEnds.equalsIgnoreCase("hts")) {
			type = "text/html";
		} else if (fileEnds.equalsIgnoreCase("mp3")
				|| fileEnds.equalsIgnoreCase("mid")
				|| fileEnds.equalsIgnoreCase("falc")
				|| fileEnds.equalsIgnoreCase("ape")
				|| fileEnds.equalsIgnoreCase("m4a")) {
			type = "audio/*";
		} else if (fileEnds.equalsIgnoreCase("mp4")
				|| fileEnds.equalsIgnoreCase("rmvb")
				|| fileEnds.equalsIgnoreCase("swf")
				|| fileEnds.equalsIgnoreCase("flv")
				|| fileEnds.equalsIgnoreCase("avi")) {
			type = "video/*";
		} else if (fileEnds.equalsIgnoreCase("log")
				|| fileEnds.equalsIgnoreCase("txt")) {
			type = "text/plain";
		} else if (fileEnds.equalsIgnoreCase("pdf")) {
			type = "application/pdf";
		} else if (fileEnds.equalsIgnoreCase("chm")) {
			type = "application/x-chm";
		} else if (fileEnds.equalsIgnoreCase("doc")
				|| fileEnds.equalsIgnoreCase("docx")) {
			type = "application/msword";
		} else if (fileEnds.equalsIgnoreCase("xls")
				|| fileEnds.equalsIgnoreCase("xlsx")) {
			type = "application/vnd.ms-excel";
		} else if (fileEnds.equalsIgnoreCase("ppt")
				|| fileEnds.equalsIgnoreCase("pptx")) {
			type = "application/vnd.ms-powerpoint";
		} else if (fileEnds.equalsIgnoreCase("zip")
				|| fileEnds.equalsIgnoreCase("rar")) {
			type = "application/zip";
		} else {
			type = "*/*";
		}
		// The URI comes from the path argument, while the MIME type came from fileName.
		intent.setDataAndType(Uri.fromFile(new File(localFileName)), type);
		return intent;
	}

	/**
	 * open share dialog
	 */
	private void openShareDialog(String shareLink) {
		try {
			prepareShare(shareLink);
			// A JSONException from prepareShare is only printed, and the share panel is then not
			// opened.
			socialService.openShare(this, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void prepareShare(String shareLink) throws JSONException {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yun_item);
		// Must be read before bindViews, which dereferences item.path.
		item = getIntent().getExtras().getParcelable("item");
		bindViews();
		handler = new JalnorioYunFileHandler(this);
		// FileUtils is given the handler, so the handler must exist first.
		fileUtils = new FileUtils(handler);
		netDiskClient = CrashApplication.appConfig;

		// 自定义分享
		socialService = UMServiceFactory
				.getUMSocialService("com.umeng.share");

		file = new File(item.path);
		FileUtils.setFileIcon(iconView, item.path);
		nameView.setText(file.getName());
		infoView.setText(fileUtils.formatSizeAndTime(item.size, item.modify));
	}
}
