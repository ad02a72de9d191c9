/*
 * Shows a user's profile, read on a background thread, and lets the signed-in user edit phone, QQ
 * and email and replace the photo. onCreate reads userId and isSelf from the "data" bundle,
 * creates the UserInfoService with the handler and starts loadUser. showUser fills the views and
 * calls refreshEditState, which applies the editing flag. Saving runs validateInput and then a
 * confirmation dialog. A new photo goes through the crop activity, is encoded to base64 in
 * photoBase64 and is sent right away. Loading and saving run on PersonInfoThread and
 * SaveInfoThread, with progressBar shown as they start.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.ImageEncoder;
import com.jalnorio.fzxxnew.course.InputValidator;
import com.jalnorio.fzxxnew.course.UserInfoService;
import com.jalnorio.fzxxnew.domain.User;
import com.jalnorio.fzxxnew.view.PhotoDialog;
import com.jalnorio.fzxxnew.view.PromptDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class PersonInfoActivity extends Activity implements View.OnClickListener {

	TextView editButton;
	EditText phoneEdit;
	EditText qqEdit;
	EditText emailEdit;
	private TextView majorText;
	private TextView siteText;
	private TextView eduText;
	private TextView gradeText;
	private ImageView photoView;
	/**
	 * Empty until a cropped photo is encoded; validateInput treats any non-blank value as a
	 * pending change.
	 */
	String photoBase64 = "";
	String photoPath = "";
	private TextView okButton;
	private TextView nameText;
	ProgressBar progressBar;
	private ImageView iv_photo;
	PhotoDialog photoDialog;
	View failView;
	View successView;
	private boolean editing = false;
	/**
	 * validateInput compares the fields against this object and overwrites its blank contact
	 * values with the placeholder.
	 */
	User user = new User();
	private Handler handler;
	/**
	 * Only the user's own profile allows editing, the photo dialog and an unmasked phone number.
	 */
	private boolean isSelf;

	UserInfoService profileUpdater;
	String userId;

	private void bindViews() {
		majorText = (TextView) findViewById(R.id.tv_zy);
		siteText = (TextView) findViewById(R.id.tv_xxzx);
		eduText = (TextView) findViewById(R.id.tv_cc);
		gradeText = (TextView) findViewById(R.id.tv_nj);
		nameText = (TextView) findViewById(R.id.name);
		phoneEdit = (EditText) findViewById(R.id.tv_phonenum);
		qqEdit = (EditText) findViewById(R.id.tv_qq);
		emailEdit = (EditText) findViewById(R.id.tv_yx);

		photoView = (ImageView) findViewById(R.id.image);
		photoView.setOnClickListener(this);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		editButton = (TextView) findViewById(R.id.edit);
		editButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.bar);
		this.okButton = (TextView) findViewById(R.id.iv_ok);
		okButton.setOnClickListener(this);
		iv_photo = (ImageView) findViewById(R.id.iv_ph);

		failView = findViewById(R.id.ll_fail);
		successView = findViewById(R.id.ll_success);

	}

	/**
	 * Request code 3 sends the result to the cropped-image case of onActivityResult. return-data
	 * asks for the bitmap in the "data" extra that handleCropResult reads.
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

	/**
	 * Creates the service on first use, shows the progress bar and runs the save on a new
	 * SaveInfoThread with the given values and type.
	 */
	final void submitProfile(String userId, String photo, String phone,
			String qq, String email, int type) {
		if (profileUpdater == null)
			profileUpdater = new UserInfoService(this, handler);
		progressBar.setVisibility(View.VISIBLE);
		(new SaveInfoThread(this, userId, photo, phone, qq, email,
				type)).start();
	}

	/**
	 * An 11-character number keeps its first three and last four characters, so "12345678901"
	 * becomes "123****8901". Other non-blank values are returned unchanged, and blank ones give
	 * the placeholder with a leading space.
	 */
	private static String maskPhone(String phone) {
		if (phone.length() == 11) {
			phone = phone.substring(0, 3) + "****"
					+ phone.substring(7, phone.length());
			return phone;
		}
		if (!StringUtils.isNotBlank(phone))
			return " 暂无";
		return phone;
	}

	final void showKeyboard() {
		// Toggles the soft keyboard for the phone field's window; it does nothing before bindViews
		// has set the field.
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
		if (this.phoneEdit != null)
			imm.toggleSoftInputFromWindow(
					this.phoneEdit.getWindowToken(), 0, 2);
	}

	/**
	 * Null, empty and whitespace-only values all show the placeholder.
	 */
	private String valueOrDefault(String value) {
		if (!StringUtils.isNotBlank(value))
			return "暂无";
		return value;
	}

	/**
	 * The three contact fields are enabled only while editing. Other users' profiles never show
	 * the edit or save buttons, whatever editing holds.
	 */
	private void refreshEditState() {
		phoneEdit.setEnabled(editing);
		qqEdit.setEnabled(editing);
		emailEdit.setEnabled(editing);

		if (isSelf) {
			iv_photo.setVisibility(View.VISIBLE);
			// On entering edit mode the placeholder is removed, so each field starts empty instead
			// of holding the placeholder text.
			if (editing) {
				if ("暂无".equals(phoneEdit.getText().toString().trim())) {
					phoneEdit.setText("");
				}

				if ("暂无".equals(qqEdit.getText().toString().trim())) {
					qqEdit.setText("");
				}

				if ("暂无".equals(emailEdit.getText().toString().trim())) {
					emailEdit.setText("");
				}

				editButton.setVisibility(View.GONE);
				okButton.setVisibility(View.VISIBLE);
				phoneEdit.setTextColor(0xFF3ABCD4);
				qqEdit.setTextColor(0xFF3ABCD4);
				emailEdit.setTextColor(0xFF3ABCD4);
			} else {
				editButton.setVisibility(View.VISIBLE);
				okButton.setVisibility(View.GONE);
				phoneEdit.setTextColor(0xFF565656);
				qqEdit.setTextColor(0xFF565656);
				emailEdit.setTextColor(0xFF565656);
			}
		} else {
			// INVISIBLE rather than GONE keeps the layout space of the photo marker.
			iv_photo.setVisibility(View.INVISIBLE);
			editButton.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
		}
	}

	private void confirmSave() {
		PromptDialog promptDialog = new PromptDialog(
				this, R.style.dialog);
		promptDialog.setTitle("修改个人资料");
		promptDialog.setMessage("确定要保存个人资料的修改吗？");
		promptDialog.setPositiveButton("确定",
				new PersonInfoConfirmListener(this));
		promptDialog.setNegativeButton("取消", null);
		promptDialog.show();

	}

	final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void showPhotoDialog() {
		photoDialog = new PhotoDialog(PersonInfoActivity.this,
				R.style.dialog);
		photoDialog
				.setOnBtClickListener(new PhotoDialogListener(
						this));
		photoDialog.show();
	}

	private DisplayImageOptions buildImageOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image1).showImageForEmptyUri(R.drawable.image1)
				.showImageOnFail(R.drawable.image1).cacheInMemory(false).cacheOnDisk(false).build();
	}

	// -------------------------------------------------------------------------
	// Handle data
	// -------------------------------------------------------------------------

	private void handleCropResult(Intent intent) throws IOException {
		// A result without extras leaves photoBase64 and the shown photo as they were.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			photoBase64 = ImageEncoder.toBase64(photo);
			BitmapDrawable drawable = new BitmapDrawable(photo);
			photoView.setImageDrawable(drawable);
		}
	}

	/**
	 * Returns true when something needs saving and the changed value passes its check. Fields are
	 * compared in phone, QQ, email order, and the first one that differs decides the result. For
	 * example, with phone unchanged and QQ changed to a valid number, it returns true without
	 * looking at email. With no text change, a pending photo alone still counts.
	 */
	private boolean validateInput() {

		String phone = StringUtils.defaultIfBlank(phoneEdit.getText().toString().trim(), "暂无");
		String qq = StringUtils.defaultIfBlank(qqEdit.getText().toString().trim(), "暂无");
		String email = StringUtils.defaultIfBlank(emailEdit.getText().toString().trim(), "暂无");

		// Blank stored values become the same placeholder valueOrDefault shows (UserParser already
		// stores it for missing ones), and blank fields read as it, since refreshEditState clears
		// it from them, so an untouched blank field compares equal. This also changes user itself.
		if (StringUtils.isBlank(user.phone)) {
			user.phone = "暂无";
		}

		if (StringUtils.isBlank(user.QQ)) {
			user.QQ = "暂无";
		}

		if (StringUtils.isBlank(user.email)) {
			user.email = "暂无";
		}

		if (!user.phone.equals(phone)) {// 手机号码有改变
			if (!InputValidator.isValidPhone(phone)) {
				showToast("手机号码不合法");
				return false;
			}
			return true;
		}

		if (!user.QQ.equals(qq)) { // qq有变化
			if (!InputValidator.isValidQQ(qq)) {
				showToast("QQ号码不合法");
				return false;
			}
			return true;
		}

		if (!user.email.equals(email)) { // 邮箱有变化
			if (!InputValidator.isValidEmail(email)) {
				showToast("邮箱地址不合法");
				return false;
			}
			return true;
		}

		if (StringUtils.isNotBlank(photoBase64)) {
			return true;
		} else {
			showToast("信息未改变");
			return false;
		}
	}

	// -------------------------------------------------------------------------
	// User info
	// -------------------------------------------------------------------------

	/**
	 * Updates the views from the given user.
	 */
	public void showUser(User user) {
		nameText.setText(valueOrDefault(user.userName));
		majorText.setText(valueOrDefault(user.major));
		siteText.setText(valueOrDefault(user.site));
		eduText.setText(valueOrDefault(user.edu));
		gradeText.setText(valueOrDefault(user.grade));
		// The phone is shown in full only on the user's own profile; others see the masked form.
		if (isSelf) {
			phoneEdit.setText(valueOrDefault(user.phone));
		} else {
			phoneEdit.setText(maskPhone(user.phone));
		}
		qqEdit.setText(valueOrDefault(user.QQ));
		emailEdit.setText(valueOrDefault(user.email));

		// The options show the same placeholder image while loading, for an empty URI and on
		// failure, with memory and disk caching off.
		ImageLoader.getInstance().displayImage(user.photo, photoView, buildImageOptions());

		refreshEditState();
	}

	/**
	 * Loads the user on a background thread.
	 */
	public void loadUser(String userId) {
		// Reuses the service from onCreate if present; the load itself runs on a new
		// PersonInfoThread.
		if (profileUpdater == null) {
			profileUpdater = new UserInfoService(this, handler);
		}
		(new PersonInfoThread(this, userId)).start();
	}

	// -------------------------------------------------------------------------
	// Events
	// -------------------------------------------------------------------------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 crops the URI returned in data, and request 2 crops the file at photoPath,
		// both only when the result code is -1. Request 3 handles the cropped image.
		switch (requestCode) {
		case 1:
			if (resultCode == -1) {
				Uri uri = data.getData();
				cropImage(uri);
			}
			break;
		case 2:
			if (resultCode == -1) {
				cropImage(Uri.fromFile(new File(photoPath)));
			}
			break;
		case 3:// cropped image
			if (data != null) {
				try {
					handleCropResult(data);
					// The photo is sent immediately with type 1 and empty text fields. Edit mode
					// then opens so the contact fields can be changed too.
					profileUpdater.updateProfile(
							AppSession.currentUser.userId, "", photoBase64, "", "",
							"", 1);
					editing = true;
					refreshEditState();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_ok:{
			// No dialog appears when validation fails; its toast already gives the reason.
			if (!validateInput()) {
				return;
			}
			confirmSave();
		}
			break;
		case R.id.image:{
			if (isSelf) {
				showPhotoDialog();
			}
		}
			break;
		case R.id.edit:{
			editing = true;
			refreshEditState();
			phoneEdit.requestFocus();
			// Message 11 goes to the handler 100 ms later, after focus has moved to the phone
			// field.
			handler.sendEmptyMessageDelayed(11, 100);
		}
			break;
		case R.id.back:{
			// Calls the framework back behaviour directly.
			super.onBackPressed();
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);

		handler = new PersonInfoHandler(this);
		Intent intent = getIntent();
		Bundle data = intent.getBundleExtra("data");
		// The launching intent must carry a "data" bundle with userId. isSelf defaults to false,
		// which gives the read-only view.
		userId = data.getString("userId");
		isSelf = data.getBoolean("isSelf", false);
		bindViews();
		profileUpdater = new UserInfoService(this, handler);
		progressBar.setVisibility(View.VISIBLE);
		// Sets the edit button for the first frame; refreshEditState later sets it again from
		// isSelf and editing.
		if (isSelf) {
			editButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.GONE);
		}
		loadUser(userId);
	}
}
