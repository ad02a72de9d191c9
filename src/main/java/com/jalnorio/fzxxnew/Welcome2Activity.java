/*
 * Second welcome step, for choosing an avatar. A tap on the head image opens a PhotoDialog. A
 * gallery pick (request 1) or a camera shot at imagePath (request 2) goes to the system crop
 * action, and its result (request 3) is encoded by ImageEncoder into savedPath and shown in the
 * head view. The right label uploads through UserInfoService on an UploadThread when savedPath is
 * set, and otherwise moves straight on to Welcome3Activity.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.ImageEncoder;
import com.jalnorio.fzxxnew.course.UserInfoService;
import com.jalnorio.fzxxnew.view.PhotoDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * 头像设置页
 */
public class Welcome2Activity extends Activity implements View.OnClickListener {

	private TextView[] textViews = new TextView[3];

	private String nick;

	ProgressBar progressBar;

	private SmartImageView headImage;

	// 回调设定
	private Handler handler = new UploadResultHandler(this);

	UserInfoService headUploader;

	/**
	 * imagePath is read as the camera file for request 2 and must be set before that result
	 * arrives. savedPath is what ImageEncoder returns, and a blank value means no avatar was
	 * chosen.
	 */
	String imagePath, savedPath;

	PhotoDialog photoDialog;

	/**
	 * 初始化组件
	 */
	private void initViews() {
		// Because initViews sets the content view, onCreate must call requestWindowFeature before
		// it, as the platform requires.
		setContentView(R.layout.activity_welcom2);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		headImage = (SmartImageView) findViewById(R.id.head);
		textViews[0] = (TextView) findViewById(R.id.tv_title);
		textViews[1] = (TextView) findViewById(R.id.left);
		textViews[2] = (TextView) findViewById(R.id.right);
		// 设定点击监听
		textViews[1].setOnClickListener(this);
		textViews[2].setOnClickListener(this);
		headImage.setOnClickListener(this);
		// 显示设定
		textViews[0].setVisibility(View.VISIBLE);
		textViews[1].setVisibility(View.VISIBLE);
		textViews[2].setVisibility(View.VISIBLE);
		textViews[0].setText("欢迎您!");
		textViews[1].setText("上一步");
		// The left label is shown and then hidden again, so going back to Welcome1Activity is not
		// offered.
		textViews[1].setVisibility(View.GONE);
		textViews[2].setText("跳过");
	}

	/**
	 * 处理裁剪后的图片
	 */
	private void saveCroppedImage(Intent picdata) throws FileNotFoundException,
			IOException {
		Bundle extras = picdata.getExtras();
		// Without extras, savedPath stays as it was and the image does not change.
		if (null != extras) {
			Bitmap photo = extras.getParcelable("data");
			// 对图片进行编码
			savedPath = ImageEncoder.encode(photo);
			BitmapDrawable drawable = new BitmapDrawable(photo);
			headImage.setImageDrawable(drawable);
		}
	}

	/** 显示提示 */
	void showToast(String content) {
		Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT)
				.show();
	}

	/** 上传用户头像图标 */
	private void submitAvatar() {
		// The uploader is built once, with this activity's handler.
		if (headUploader == null)
			headUploader = new UserInfoService(this, handler);
		progressBar.setVisibility(View.VISIBLE);
		UploadThread thread = new UploadThread(this);
		thread.start();
	}

	/** 进入下一界面，退出当前Activity */
	void startNextActivity(Class<?> target) {
		Intent i = new Intent(this, target);
		i.putExtra("nick", nick);
		startActivity(i);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		// finish takes this step off the back stack once the next screen starts.
		finish();
	}

	/**
	 * 直接进入Activity
	 */
	private void goToActivity(Class<?> target) {
		Intent i = new Intent(this, target);
		startActivity(i);
	}

	/** 显示选择图片来源的对话框 */
	private void showPhotoDialog() {
		photoDialog = new PhotoDialog(this, R.style.dialog);
		photoDialog.setOnBtClickListener(new PhotoDialogListener(this));
		photoDialog.show();
	}

	/**
	 * 打开图片裁剪
	 */
	public void cropImage(Uri uri) {
		// Asks the system crop action for a square 1:1 crop scaled to 150 by 150 pixels. Because
		// return-data is true, the bitmap comes back in the data extra, with request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 处理图片选择后获取的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) { 
		// 相册返回
		case 1:
			if (resultCode == RESULT_OK) {
				// 取出图片的uri
				Uri uri = intent.getData();
				// 进行裁剪
				cropImage(uri);
			}
			break;
		// 相机返回
		case 2:
			if (resultCode == RESULT_OK) {
				// 取出图片
				File img = new File(imagePath);
				// 转成uri进行裁剪
				cropImage(Uri.fromFile(img));
			}
			break;
		// 裁剪返回
		case 3:
			if (resultCode == RESULT_OK) { // 处理图片
				if (intent != null) {
					try {
						// 修改按钮显示
						textViews[2].setText("下一步"); // 获取裁剪后的图片
						saveCroppedImage(intent);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	/**
	 * 界面切换事件 
	 */
	@Override
	public void onClick(View view) {
		if (view == textViews[1]) {
			// 返回
			goToActivity(Welcome1Activity.class);
		} else if (view == textViews[2]) { // 进入下一步
			// 头像上传
			if (!StringUtils.isBlank(savedPath)) {
				submitAvatar();
			} else {
				startNextActivity(Welcome3Activity.class);
			}
		} else if (view == headImage) { // 显示图片来源选择框
			showPhotoDialog();
		}
	}

	/**
	 * OnCreate 事件触发，创建界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
	}
}
