/*
 * Screen for composing a post from text, up to three images and a list of @-mentioned friends.
 * Image slot taps open a photo-source dialog or an image pager. Results come back through
 * onActivityResult, which appends to or replaces imagePaths and then calls refreshImageViews.
 * refreshImageViews redraws the slots from the list size and resets the hasImage flags that
 * onClick reads. On submit the images are decoded, rotated and encoded on the UI thread into
 * encodedImages, and then UploadDynamicThread is started with this activity. The emoji panel and
 * the soft keyboard are toggled against each other.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.facedemo.FaceRelativeLayout;
import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.BitmapUtils;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.ImageEncoder;
import com.jalnorio.fzxxnew.domain.Friend;
import com.jalnorio.fzxxnew.view.PhotoDialog;
import com.jalnorio.fzxxnew.view.PromptDialog;
import com.jalnorio.fzxxnew.view.ResizeLayout;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Every clickable view registers this activity as its listener, so all taps arrive in onClick and
 * are told apart by view id.
 */
public class SendDynamicActivity extends Activity implements View.OnClickListener {

	/**
	 * Slot n shows imagePaths.get(n-1) when the list is long enough, a placeholder when it is the
	 * next free slot, and is hidden otherwise.
	 */
	private SmartImageView firstPhotoView;
	private SmartImageView secondPhotoView;
	private SmartImageView thirdPhotoView;
	EditText contentEdit;
	private LinearLayout atUserLayout;
	private TextView wechatText;
	PhotoDialog photoDialog;
	private TextView atUserText;


	// 相机的重新拍照的请求码
	int cameraRequest1 = 10;
	/**
	 * onActivityResult matches the camera and album codes, but every one of them appends to the
	 * end of imagePaths. So the code tells the branch which source was used, not which slot is
	 * filled.
	 */
	int cameraRequest2 = 11;
	int cameraRequest3 = 12;
	// 消息处理器
	Handler handler;

	// 相册的重新选择照片的请求码
	int albumRequest1 = 20;
	int albumRequest2 = 21;
	int albumRequest3 = 22;

	// 重新选择@联系人的请求码
	private int atRequest = 33;

	// 重新编辑照片的请求码
	private int editRequest = 34;

	// 是否已经选取过图片
	private boolean hasImage1 = false;
	/**
	 * refreshImageViews rewrites these flags from imagePaths.size(), and onClick reads them to
	 * choose between adding a new image and viewing the existing ones.
	 */
	private boolean hasImage2 = false;
	private boolean hasImage3 = false;

	// 启动本界面时传入的请求码
	int requestCode;

	// 总的进度条
	ProgressBar progressBar;

	// 保存图片路径的数组
	ArrayList<String> imagePaths = new ArrayList<String>();

	// 保存编码后的图片的数组
	ArrayList<String> encodedImages = new ArrayList<String>();

	// 保存@的人的容器
	ArrayList<Friend> atFriends;

	// 是否已在提交中，防止重复提交
	boolean submitting = false;

	// 每次拍照的路径
	String cameraPath;

	// 是否正在发送中
	boolean sending = false;

	// 表情相关
	FaceRelativeLayout faceLayout;
	TextView faceButton;
	boolean faceVisible = false;
	private InputMethodManager inputMethodManager;
	private ResizeLayout resizeLayout;
	int screenHeight;

	/**
	 * 从路径加载Bitmap
	 * 
	 * @param path
	 *            加载的路径
	 * @return 返回的Bitmap
	 * @throws IOException
	 */
	private Bitmap loadBitmap(String path) throws IOException {
		Bitmap bitmap = BitmapUtils.decodeBitmap(path, 800);
		return bitmap;
	}

	/**
	 * 将Bitmap编码为字符串
	 * 
	 * @param bitmap
	 *            需要编码的Bitmap
	 * @return 编码后的字符串
	 * @throws IOException
	 */
	private String encodeBitmap(Bitmap bitmap) throws IOException {
		return ImageEncoder.encode(bitmap);
	}

	/**
	 * 从图片的URI获取图片的路径
	 * 
	 * @param uri
	 *            图片的URI
	 * @return 图片的路径
	 */
	private String getImagePath(Uri uri) {
		String tempAlbumPath = null;
		// A file URI already carries the filesystem path; other schemes go through a
		// content-provider query. Exceptions thrown here are caught by the callers in
		// onActivityResult.
		if (uri.getScheme().equals("file")) {// 当选择的图片为file类型的时候，直接得到uri对应的path;
			tempAlbumPath = uri.getPath();
		} else {// 否则需要通过内容提供者查询得到path
			tempAlbumPath = getPathFromUri(uri);
		}
		return tempAlbumPath;

	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// The touch and resize listeners are given this activity so they can reach its state.
		resizeLayout = (ResizeLayout) findViewById(R.id.rlsend);
		resizeLayout.setOnTouchListener(new BottomPanelTouchListener(this));
		resizeLayout.setOnResizeListener(new ResizeListener(this));
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		((TextView) findViewById(R.id.iv_ok)).setOnClickListener(this);// 发送提交按钮
		firstPhotoView = (SmartImageView) findViewById(R.id.iv_send1);// 第一张图片
		firstPhotoView.setOnClickListener(this);
		secondPhotoView = (SmartImageView) findViewById(R.id.iv_send2);// 第2张图片
		secondPhotoView.setOnClickListener(this);
		thirdPhotoView = (SmartImageView) findViewById(R.id.iv_send3);// 第3张图片
		thirdPhotoView.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.et_share);// 输入内容文本框
		((TextView) findViewById(R.id.tv_at)).setOnClickListener(this);// 点击@联系人
		wechatText = (TextView) findViewById(R.id.tv_wx);// 微信分享图标
		wechatText.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.bar);
		atUserLayout = (LinearLayout) findViewById(R.id.ll_atuser);
		faceLayout = (FaceRelativeLayout) findViewById(R.id.rlchat);
		faceLayout.setEtBtGone();        // 隐藏faceLayout子界面不必要的按钮发送和输入框
		// Emoji picked in the panel are delivered to EmojiSelectListener, which is bound to this
		// activity.
		faceLayout.setOnCorpusSelectedListener(new EmojiSelectListener(this));
		faceButton = (TextView) findViewById(R.id.tvface);
		faceButton.setOnClickListener(this);

	}

	/**
	 * 设置表情按钮左侧的图标
	 * 
	 * @param resourse
	 *            图标的资源id
	 */
	void setFaceIcon(int resourse) {
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to its minimum size first.
		Drawable draw = getResources().getDrawable(resourse);
		draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		faceButton.setCompoundDrawables(draw, null, null, null); // 设置表情按钮的图标
	}

	/**
	 * 在后台线程提交动态的内容
	 */
	private void submitDynamicAsync(String userId, String sharedContent) {
		// The thread gets this activity, so encodedImages must already be filled before start;
		// onClick encodes before calling this.
		UploadDynamicThread uploadThread = new UploadDynamicThread(this, userId, sharedContent);
		uploadThread.start();
	}

	/**
	 * 展示分享到朋友圈的选择框
	 */
	final void showShareDialog(final String shareContent, final String sharetitle, final String shareUrl) {
		// A single-button dialog whose confirm action passes the share text, title and URL to
		// ConfirmUploadListener.
		PromptDialog shareDialog = new PromptDialog(this, R.style.dialog);
		shareDialog.setTitle("提示");
		shareDialog.setMessage("分享到微信朋友圈");
		shareDialog.setBtCount(1);
		shareDialog.setPositiveButton("确定", new ConfirmUploadListener(this, shareContent,
				sharetitle, shareUrl));
		shareDialog.show();
	}

	/**
	 * 从图片的路径加载经过旋转后的的Bitmap
	 * 
	 * @param path
	 * @return 旋转后的Bitmap
	 * @throws IOException
	 */
	private Bitmap loadRotatedBitmap(String path) throws IOException {
		// The image is decoded first and then rotated by the angle BitmapUtils reads from the
		// file. Both the thumbnails and the upload encoding go through here.
		Bitmap bitmap = loadBitmap(path);
		int degree = BitmapUtils.readPictureDegree(path);
		AppLog.info("SendDynamicActivity", "路径：" + path);
		// 旋转图片
		Bitmap newBitmap = BitmapUtils.rotateBitmap(bitmap, degree);
		return newBitmap;
	}

	final void onShareCallback(final String shareContent,
			final String sharetitle, final String shareUrl) {
	}

	/**
	 * 通过内容提供者查询图片的路径
	 * 
	 * @param uri
	 *            URI
	 * @return 图片的路径
	 */
	private String getPathFromUri(Uri uri) {
		// A null projection returns all columns. The path is taken from the DATA column of the
		// first row.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		cursor.close();
		return path;
	}

	/**
	 * 刷新已@好友的显示
	 */
	private void refreshAtUsers() {
		// A null list (nothing chosen yet) and an empty list (all deselected) both hide the row.
		if (atFriends == null || atFriends.isEmpty()) {
			atUserLayout.setVisibility(View.GONE);
		} else {
			atUserLayout.setVisibility(View.VISIBLE);
			// A separator follows every name, so the last one always exists and is deleted. For
			// example, friends A and B give "A、B、", which becomes "A、B" and is shown as "已选择@A、B".
			StringBuffer sb = new StringBuffer();
			for (Friend f : atFriends) {
				sb.append(f.userName).append("、");
			}
			sb.deleteCharAt(sb.lastIndexOf("、"));
			atUserText.setText("已选择@" + sb.toString());
		}
	}

	/**
	 * 查看指定的图片
	 * 
	 * @param position
	 *            图片在图片数组的第几个位置，从0开始
	 */
	private void openImagePager(int position) {
		// The pager gets the whole path list plus the tapped index. Its result comes back under
		// "imgs" with editRequest and replaces imagePaths in onActivityResult.
		Intent intent = new Intent(this, ImagePagerLocalActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("imgs", imagePaths);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		startActivityForResult(intent, editRequest);
	}

	/**
	 * 控制表情显示
	 */
	private void toggleFacePanel() {
		// Hiding the panel forces the keyboard back and resets the button margin. Showing it hides
		// the keyboard and raises the button by a bottom margin of 145 dp, converted to pixels
		// through DensityUtil.
		if (faceVisible) {
			faceLayout.setVisibility(View.GONE);
			inputMethodManager.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
			faceVisible = false;
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) faceButton
					.getLayoutParams();
			lp2.setMargins(0, 0, 0, 0);
			faceButton.setLayoutParams(lp2);
			// 表情icon
			setFaceIcon(R.drawable.tongue_out);
		} else {
			faceLayout.setVisibility(View.VISIBLE);
			faceLayout.setFaceVisible();
			faceVisible = true;
			inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) faceButton
					.getLayoutParams();
			lp2.setMargins(0, 0, 0, DensityUtil.dip2px(
					this, 145f));
			faceButton.setLayoutParams(lp2);
			// 表情icon
			setFaceIcon(R.drawable.tongue20);
		}
	}

	/**
	 * 添加图片
	 */
	private void showPhotoDialog(int requestcode) {
		// A new dialog is built on each tap, and the slot number 1 to 3 is forwarded to
		// PhotoSourceListener.
		photoDialog = new PhotoDialog(this, R.style.dialog);
		photoDialog.setOnBtClickListener(new PhotoSourceListener(this, requestcode));
		photoDialog.show();
	}

	/**
	 * 编码所有选中的图片
	 */
	private void encodeSelectedImages() {
		// 逐张加载并编码图片
		for (int i = 0; i < imagePaths.size(); i++) {
			// A failing image is logged and skipped, so encodedImages can end up with fewer
			// entries than imagePaths; the others keep their order. Results are appended without
			// clearing the list first.
			try {
				String imageString = encodeBitmap(loadRotatedBitmap(imagePaths.get(i)));
				encodedImages.add(imageString);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理返回操作
	 */
	private void handleBackPress() {
		// 有未提交的内容时，提示是否放弃编辑
		if ((atFriends != null && atFriends.size() > 0) || imagePaths.size() > 0
				|| StringUtils.isNotBlank(contentEdit.getText().toString().trim())) {
			// Any @-friends, any image or any non-blank text triggers the confirmation. Otherwise
			// super.onBackPressed is called directly, because calling the overridden onBackPressed
			// would loop back into this method.
			showDiscardDialog();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 展示抛弃编辑框
	 */
	private void showDiscardDialog() {
		PromptDialog discardDialog = new PromptDialog(this, R.style.dialog);
		discardDialog.setTitle("提示");
		discardDialog.setMessage("您确定取消这次编辑吗？");
		// Only the confirm button gets a listener; exiting is handled by ExitClickListener.
		discardDialog.setPositiveButton("确定", new ExitClickListener(this));
		discardDialog.setNegativeButton("取消", null);
		discardDialog.show();

	}

	/**
	 * 刷新界面上的三个图片View
	 * 
	 * @throws IOException
	 */
	private void refreshImageViews() throws IOException {
		AppLog.info("SendDynamicActivity", "图片数组的数目：" + imagePaths.size());
		// The slot just after the last image shows the placeholder so it can be tapped to add one.
		// For example, size 2 fills slots 1 and 2, shows the placeholder in slot 3 and leaves
		// hasImage3 false, so tapping slot 3 opens the photo dialog. A size above 3 matches no
		// case and changes nothing. A decode exception propagates out after the earlier views in
		// that case are already set.
		switch (imagePaths.size()) {
		case 0:
			firstPhotoView.setImageResource(R.drawable.photo2);
			secondPhotoView.setVisibility(View.GONE);
			thirdPhotoView.setVisibility(View.GONE);
			hasImage1 = false;
			hasImage2 = false;
			hasImage3 = false;
			break;
		case 1:
			firstPhotoView.setImageBitmap(loadRotatedBitmap(imagePaths.get(0)));
			secondPhotoView.setVisibility(View.VISIBLE);
			secondPhotoView.setImageResource(R.drawable.photo2);
			thirdPhotoView.setVisibility(View.GONE);
			hasImage1 = true;
			hasImage2 = false;
			hasImage3 = false;
			break;
		case 2:
			firstPhotoView.setImageBitmap(loadRotatedBitmap(imagePaths.get(0)));
			secondPhotoView.setVisibility(View.VISIBLE);
			secondPhotoView.setImageBitmap(loadRotatedBitmap(imagePaths.get(1)));
			thirdPhotoView.setVisibility(View.VISIBLE);
			thirdPhotoView.setImageResource(R.drawable.photo2);
			hasImage1 = true;
			hasImage2 = true;
			hasImage3 = false;
			break;
		case 3:
			firstPhotoView.setImageBitmap(loadRotatedBitmap(imagePaths.get(0)));
			secondPhotoView.setVisibility(View.VISIBLE);
			secondPhotoView.setImageBitmap(loadRotatedBitmap(imagePaths.get(1)));
			thirdPhotoView.setVisibility(View.VISIBLE);
			thirdPhotoView.setImageBitmap(loadRotatedBitmap(imagePaths.get(2)));
			hasImage1 = true;
			hasImage2 = true;
			hasImage3 = true;
			break;
		}

	}

	/**
	 * 处理所有的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The path is appended before redrawing. If the redraw throws, remove takes the first
		// matching entry back out, so the list does not keep a path that failed to load. If
		// getImagePath itself throws, filename is still "" and nothing was added.
		super.onActivityResult(requestCode, resultCode, data);
		// 从相册返回
		if (requestCode == albumRequest1) {
			if (resultCode == RESULT_OK) {
				AppLog.info("SendDynamicActivity", "从相册选择的图片回来了");
				String filename = "";
				try {
					filename = getImagePath(data.getData());
					imagePaths.add(filename);
					refreshImageViews();
				} catch (Exception e) {
					e.printStackTrace();
					imagePaths.remove(filename);
					Toast.makeText(this, "未找到该图片", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == albumRequest2) {
			if (resultCode == RESULT_OK) {
				AppLog.info("SendDynamicActivity", "从相册选择的图片回来了2");
				String filename = "";
				try {
					filename = getImagePath(data.getData());
					imagePaths.add(filename);
					refreshImageViews();
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.error("SendDynamicActivity", e.toString());
					imagePaths.remove(filename);
					Toast.makeText(this, "未找到该图片", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == albumRequest3) {
			if (resultCode == RESULT_OK) {
				AppLog.info("SendDynamicActivity", "从相册选择的图片回来了3");
				String filename = "";
				try {
					filename = getImagePath(data.getData());
					imagePaths.add(filename);
					refreshImageViews();
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.error("SendDynamicActivity", e.toString());
					imagePaths.remove(filename);
					Toast.makeText(this, "未找到该图片", Toast.LENGTH_SHORT).show();
				}

			}
		} else if (requestCode == cameraRequest1) {
			// cameraPath must already hold the capture target when the result arrives. It is saved
			// in onSaveInstanceState and restored in onCreate, so it survives the activity being
			// recreated while the camera is in front.
			if (resultCode == RESULT_OK) {
				AppLog.info("SendDynamicActivity", "拍照的路径：1");
				try {
					imagePaths.add(cameraPath);
					refreshImageViews();
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.error("SendDynamicActivity", e.toString());
					imagePaths.remove(cameraPath);
					Toast.makeText(this, "拍照获取图片失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == cameraRequest2) {
			if (resultCode == RESULT_OK) {
				AppLog.info("SendDynamicActivity", "拍照的路径：2");
				try {
					imagePaths.add(cameraPath);
					refreshImageViews();
				} catch (Exception e) {
					AppLog.error("SendDynamicActivity", e.toString());
					imagePaths.remove(cameraPath);
					Toast.makeText(this, "拍照获取图片失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == cameraRequest3) {
			if (resultCode == RESULT_OK) {
				AppLog.info("SendDynamicActivity", "拍照的路径：3");
				try {
					imagePaths.add(cameraPath);
					refreshImageViews();
				} catch (Exception e) {
					AppLog.error("SendDynamicActivity", e.toString());
					imagePaths.remove(cameraPath);
					Toast.makeText(this, "拍照获取图片失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == atRequest) {
			if (resultCode == RESULT_OK) {
				// The returned list replaces the previous selection entirely; refreshAtUsers then
				// hides or fills the row.
				atFriends = (ArrayList<Friend>) data
						.getExtras()
						.getSerializable("atFriends");
				refreshAtUsers();
				AppLog.info("SendDynamicActivity", "@好友数量"
						+ atFriends.size());

			}

		} else if (requestCode == editRequest) {
			if (resultCode == RESULT_OK) {
				// An empty result clears the existing list in place; otherwise the list the pager
				// returned becomes imagePaths. Either way the slots are redrawn.
				ArrayList<String> newImages = (ArrayList<String>) data.getExtras()
						.getSerializable("imgs");
				AppLog.info("SendDynamicActivity", "从编辑页面回来吗，数量为:" + newImages.size());
				if (newImages.size() == 0) {
					imagePaths.removeAll(imagePaths);
				} else {
					imagePaths = newImages;
				}
				try {
					refreshImageViews();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 监听返回键的方法
	 */
	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	/**
	 * 响应点击事件
	 */
	@Override
	public void onClick(View v) {
		// The cases are view ids set up in initViews and onCreate.
		switch (v.getId()) {
		case R.id.back:
			handleBackPress();
			break;
		case R.id.iv_ok:
			// 提交数据
			String sharedContent = contentEdit.getText().toString();
			if (StringUtils.isNotBlank(sharedContent)) {
				if (!submitting) {
					submitting = true;
					progressBar.setVisibility(View.VISIBLE);
					encodeSelectedImages();
					submitDynamicAsync(
							AppSession.currentUser.userId,
							sharedContent);
				} else {
					Toast.makeText(this, "状态正在提交中", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "提交内容不能为空哦", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_send1:
			// An empty slot opens the source picker with its slot number; a filled slot opens the
			// pager at index 0, 1 or 2.
			if (!hasImage1) {
				showPhotoDialog(1);
			} else {
				openImagePager(0);
			}

			break;
		case R.id.iv_send2:
			if (!hasImage2) {
				showPhotoDialog(2);
			} else {
				openImagePager(1);
			}

			break;
		case R.id.iv_send3:
			if (!hasImage3) {
				showPhotoDialog(3);
			} else {
				openImagePager(2);
			}

			break;
		case R.id.tv_at:
			// The current selection, which may be null, is sent under the same "atFriends" key
			// that the result is read from.
			Intent intent = new Intent(SendDynamicActivity.this, ContactsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("atFriends", atFriends); // 传入进去
			intent.putExtras(bundle);
			startActivityForResult(intent, atRequest);
			break;
		case R.id.tvface: // 点击表情按钮的响应事件
			toggleFacePanel();
			break;
		}
	}

	/**
	 * onCreate方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// atUserText is looked up before refreshAtUsers runs, and the account is loaded before
		// currentUser is read.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_dynamic);
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(this);
		}
		Log.e("SendDynamicActivity", AppSession.currentUser.institutions[0].id + "----JGID?");
		atUserText = (TextView) findViewById(R.id.tv_atuser);
		// 获取请求码
		requestCode = getIntent().getIntExtra("requestCode", 0);
		// Images and the camera path are restored before the views exist. The slots are redrawn
		// only after initViews, because refreshImageViews needs the views.
		if (savedInstanceState != null) {
			imagePaths = (ArrayList<String>) savedInstanceState.getSerializable("imgs");
			cameraPath = savedInstanceState.getString("cameraPath");
			AppLog.info("SendDynamicActivity", "销毁之前保存的数据,数目为" + imagePaths.size());
		}
		// The handler is built with this activity so it can update the screen from messages.
		handler = new SendDynamicHandler(this);
		initViews();
		// 界面初始化之后再显示恢复的图片
		if (savedInstanceState != null) {
			try {
				refreshImageViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		refreshAtUsers();
		// 为弹出软键盘做准备
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		screenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();
	}

	/**
	 * onDestroy方法
	 */
	@Override
	protected void onDestroy() {
		AppLog.info("SendDynamicActivity", "onDestroy");
		super.onDestroy();
	}

	/**
	 * onNewIntent方法
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		AppLog.info("SendDynamicActivity", "onNewIntent");
		super.onNewIntent(intent);
	}

	/**
	 * onPause方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// These calls close the page and session opened by the matching MobclickAgent calls in
		// onResume.
		MobclickAgent.onPageEnd("SendDynamicActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * onResume方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The account is reloaded here, as in onCreate, whenever the static session user is null
		// on return to this screen.
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(this);
		}

		MobclickAgent.onPageStart("SendDynamicActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * onSaveInstanceState方法
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the image paths and the camera path are saved here. atFriends is not restored in onCreate.
		outState.putSerializable("imgs", imagePaths);
		outState.putString("cameraPath", cameraPath);
	}

	/**
	 * onStop方法
	 */
	@Override
	protected void onStop() {
		AppLog.info("SendDynamicActivity", "onStop");
		super.onStop();
	}




}
