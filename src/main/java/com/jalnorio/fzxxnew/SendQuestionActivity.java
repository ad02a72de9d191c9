/*
 * Collects a question title, a description and three photo slots, then posts them for the course
 * id passed in the launching intent. An empty slot opens PhotoDialog to take or pick a photo, and
 * a filled slot opens ImagePagerLocalActivity. onActivityResult appends to or replaces photoPaths,
 * and refreshPhotoViews redraws all three slots from that list and resets the has*Photo flags that
 * onClick reads. On submit the photos are decoded again, encoded into encodedImages and handed
 * with the text to QuestionService on worker threads. The handler built in onCreate reacts to the
 * service's SUCCESS and ERROR codes.
 */
package com.jalnorio.fzxxnew;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.BitmapUtils;
import com.jalnorio.fzxxnew.course.ImageEncoder;
import com.jalnorio.fzxxnew.course.QuestionService;
import com.jalnorio.fzxxnew.view.PhotoDialog;
import com.jalnorio.fzxxnew.view.PromptDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class SendQuestionActivity extends FragmentActivity implements
		View.OnClickListener {
	EditText questionEdit;
	TextView countText;
	private EditText descEdit;
	private SmartImageView firstPhotoView, secondPhotoView, thirdPhotoView;
	PhotoDialog photoDialog;
	/**
	 * onActivityResult matches results against these codes: 10 to 12 for the camera and 20 to 22
	 * for the gallery, one per slot. Every slot is handled with the same append, so the slot
	 * number does not set the photo's position in the list.
	 */
	int cameraRequestCode1 = 10;
	int cameraRequestCode2 = 11;
	int cameraRequestCode3 = 12;
	int albumRequestCode1 = 20;
	int albumRequestCode2 = 21;
	int albumRequestCode3 = 22;
	/**
	 * Marks a return from the image pager, whose result list replaces photoPaths.
	 */
	private int previewRequestCode = 34;
	/**
	 * Appended as is when a camera result arrives, and saved in onSaveInstanceState so it survives
	 * activity recreation.
	 */
	String cameraImagePath;
	ProgressBar progressBar;
	/**
	 * Only refreshPhotoViews sets these flags; onClick uses them to choose between adding a photo
	 * and previewing it.
	 */
	private boolean hasFirstPhoto = false;
	private boolean hasSecondPhoto = false;
	private boolean hasThirdPhoto = false;

	/**
	 * Local file paths of the chosen photos, in slot order; stored as a Serializable in Bundles
	 * for the pager and for saved state.
	 */
	private ArrayList photoPaths = new ArrayList();
	/**
	 * Encoded forms of photoPaths, rebuilt by encodeSelectedImages on each submit and read by both
	 * upload threads.
	 */
	ArrayList encodedImages = new ArrayList();

	private final int photoLimit = 30;
	int textLimit = 30;

	/**
	 * Created in onCreate, before any click can reach sendQuestion, so the uploader is always
	 * built with it.
	 */
	private Handler handler;

	QuestionService uploader;

	String courseId;

	/**
	 * Decodes the file through decodeScaled with 800, then applies the rotation BitmapUtils reads
	 * from the file, so previews and uploads get the same oriented bitmap.
	 */
	private Bitmap loadRotatedBitmap(String filePath) throws IOException {
		Bitmap bitmap = loadScaledBitmap(filePath);
		int rotation = BitmapUtils.readRotation(filePath);
		return BitmapUtils.rotateBitmap(bitmap, rotation);
	}

	private String encodeBitmap(Bitmap bitmap) throws IOException {
		return ImageEncoder.encode(bitmap);
	}

	private Bitmap loadScaledBitmap(String filePath) throws IOException {
		return BitmapUtils.decodeScaled(filePath, 800);
	}

	/**
	 * file URIs carry the path directly; any other scheme is looked up through the content
	 * resolver. A URI with no scheme makes getScheme return null and throws here, and the catch in
	 * onActivityResult turns that into a toast.
	 */
	private String resolveImagePath(Uri uri) {
		String path = null;
		if (uri.getScheme().equals("file")) {
			path = uri.getPath();
		} else {
			path = queryContentPath(uri);
		}
		return path;
	}

	/**
	 * Reads the media data column of the first row as the path.
	 */
	private String queryContentPath(Uri uri) {
		// With no projection every column is returned, but only DATA is read. An empty cursor
		// makes getString throw, which is also caught in onActivityResult.
		Cursor c = this.getContentResolver().query(uri, null, null, null, null);
		c.moveToFirst();
		String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		c.close();
		return path;
	}

	private void initViews() {
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		questionEdit = (EditText) findViewById(R.id.et_question);
		descEdit = (EditText) findViewById(R.id.et_desc);
		((ImageView) findViewById(R.id.iv_ok)).setOnClickListener(this);
		firstPhotoView = (SmartImageView) findViewById(R.id.iv_send1);

		firstPhotoView.setOnClickListener(this);
		secondPhotoView = (SmartImageView) findViewById(R.id.iv_send2);

		secondPhotoView.setOnClickListener(this);
		thirdPhotoView = (SmartImageView) findViewById(R.id.iv_send3);

		thirdPhotoView.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.bar);
		countText = (TextView) findViewById(R.id.tv_count);


	}

	/**
	 * type 1 to 3 picks the request code for that slot. Any other value starts the camera or
	 * gallery with request code 0.
	 */
	private void showPhotoDialog(int type) {

		// A new dialog is built on each tap and replaces any earlier one held in photoDialog.
		photoDialog = new PhotoDialog(this, R.style.dialog);
		photoDialog.setOnBtClickListener(new QuestionPhotoListener(this, type));
		photoDialog.show();
	}

	private void sendQuestion(String title, String detail, String imageString) {
		// The uploader is created once and reused by later submits, such as a retry after ERROR.
		if (uploader == null) {
			uploader = new QuestionService(SendQuestionActivity.this, handler);
		}

		// The image upload starts only when at least one photo was encoded. The question post
		// below runs on its own thread at the same time, and both threads get the same
		// encodedImages list.
		if (encodedImages != null && encodedImages.size() > 0) {

			new Thread() {

				public void run() {
					uploader.uploadImages(encodedImages, "pic", "jpg,jpeg", "1");
				}
			}.start();
		}
		new Thread(new Runnable() {
			/**
			 * Starts executing the active part of the class' code. This method
			 * is called when a thread is started that has been created with a
			 * class which implements {@code Runnable}.
			 */
			@Override
			public void run() {
				// Requires AppSession.currentUser with at least one site; onCreate loads the
				// account when currentUser is null.
				uploader.postQuestion(AppSession.currentUser.userId, AppSession.currentUser.loginName, "1",
						AppSession.currentUser.sites[0].siteCode, courseId, title, detail, "", encodedImages);
			}
		}).start();

	}

	private void refreshPhotoViews() throws IOException {

		// The list size decides the layout: n photos fill the first n slots, the next slot shows
		// the add placeholder, and later slots are hidden. For example, size 1 shows photo 0 in
		// the first slot and the placeholder in the second, and hides the third. Sizes above 3
		// fall to default and leave views and flags unchanged. A failed decode throws midway,
		// leaving earlier slots already updated.
		switch (photoPaths.size()) {
		case 0:
			firstPhotoView.setImageResource(R.drawable.photo2);
			secondPhotoView.setVisibility(View.GONE);
			thirdPhotoView.setVisibility(View.GONE);
			hasFirstPhoto = false;
			hasSecondPhoto = false;
			hasThirdPhoto = false;
			break;
		case 1:
			firstPhotoView.setImageBitmap(loadRotatedBitmap((String) photoPaths
					.get(0)));
			secondPhotoView.setVisibility(View.VISIBLE);
			secondPhotoView.setImageResource(R.drawable.photo2);
			thirdPhotoView.setVisibility(View.GONE);
			hasFirstPhoto = true;
			hasSecondPhoto = false;
			hasThirdPhoto = false;
			break;
		case 2:
			firstPhotoView.setImageBitmap(loadRotatedBitmap((String) photoPaths
					.get(0)));
			secondPhotoView.setVisibility(View.VISIBLE);
			secondPhotoView.setImageBitmap(loadRotatedBitmap((String) photoPaths
					.get(1)));
			thirdPhotoView.setVisibility(View.VISIBLE);
			thirdPhotoView.setImageResource(R.drawable.photo2);
			hasFirstPhoto = true;
			hasSecondPhoto = true;
			hasThirdPhoto = false;
			break;
		case 3:
			firstPhotoView.setImageBitmap(loadRotatedBitmap((String) photoPaths
					.get(0)));
			secondPhotoView.setVisibility(View.VISIBLE);
			secondPhotoView.setImageBitmap(loadRotatedBitmap((String) photoPaths
					.get(1)));
			thirdPhotoView.setVisibility(View.VISIBLE);
			thirdPhotoView.setImageBitmap(loadRotatedBitmap((String) photoPaths
					.get(2)));
			hasFirstPhoto = true;
			hasSecondPhoto = true;
			hasThirdPhoto = true;
			break;
		default:
			break;
		}
	}

	private void openImagePager(int startPosition) {
		Intent i = new Intent(SendQuestionActivity.this,
				ImagePagerLocalActivity.class);
		Bundle bundle = new Bundle();
		// The pager gets the whole list and the start index; its result comes back under
		// previewRequestCode, with the list under the same imgs key.
		bundle.putSerializable("imgs", photoPaths);
		bundle.putInt("position", startPosition);
		i.putExtras(bundle);
		startActivityForResult(i, previewRequestCode);
	}

	private void handleBack() {

		// Any photo, or a non-blank title or description, counts as unsaved work and needs
		// confirmation first.
		if (photoPaths.size() > 0 || StringUtils.isBlank(questionEdit.getText().toString()) == false || StringUtils.isBlank(descEdit.getText().toString()) == false) {
			showDiscardDialog();
		} else {
			// Calls super directly, because this class's onBackPressed routes back into handleBack
			// and would loop.
			SendQuestionActivity.super.onBackPressed();
		}
	}

	private void showDiscardDialog() {

		PromptDialog dialog = new PromptDialog(this, R.style.dialog);
		dialog.setTitle("提示");
		dialog.setMessage("您确定取消这次编辑吗？");
		dialog.setPositiveButton("确定", new PromptDialog.OnBtClickListner() {
			@Override
			public void onClick() {
				// Confirming dismisses the dialog and leaves through super.onBackPressed, skipping
				// the check in handleBack.
				dialog.dismiss();
				SendQuestionActivity.super.onBackPressed();
			}
		});

		dialog.setNegativeButton("取消", null);
		dialog.show();

	}

	/**
	 * Set when a submit starts and cleared only by the ERROR message, so repeated OK taps are
	 * ignored until the send fails or the screen finishes on success.
	 */
	boolean submitting = false;
	private void encodeSelectedImages() {

		// Cleared first so a retry does not append to the previous attempt's encodings. A photo
		// that fails to load or encode is logged and skipped, so the list can be shorter than
		// photoPaths: three paths with one unreadable file give two entries.
		encodedImages.clear();
		for (int i = 0; i < photoPaths.size(); i++) {
			try {
				Bitmap bitmap = loadRotatedBitmap((String) photoPaths.get(i));

				String bitmapString = encodeBitmap(bitmap);
				encodedImages.add(bitmapString);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == albumRequestCode1) {
			if (resultCode == RESULT_OK) {

				// Any failure, from a null data intent to a failed decode, removes the path again
				// and shows a toast; if the path was never resolved, the empty string is what gets
				// removed.
				String path = "";
				try {
					Uri uri = data.getData();
					path = resolveImagePath(uri);

					photoPaths.add(path);
					refreshPhotoViews();
				} catch (Exception e) {
					e.printStackTrace();
					photoPaths.remove(path);
					Toast.makeText(this, "未找到该图片", Toast.LENGTH_SHORT).show();
				}

			}
		} else if (requestCode == albumRequestCode2) {
			if (resultCode == RESULT_OK) {
				String path = "";
				try {

					Uri uri = data.getData();
					path = resolveImagePath(uri);
					photoPaths.add(path);

					refreshPhotoViews();

				} catch (Exception e) {
					e.printStackTrace();
					photoPaths.remove(path);

					Toast.makeText(this, "未找到该图片", Toast.LENGTH_SHORT).show();
				}

			}
		} else if (requestCode == albumRequestCode3) {
			if (resultCode == RESULT_OK) {
				String path = "";
				try {

					Uri uri = data.getData();
					path = resolveImagePath(uri);
					photoPaths.add(path);

					refreshPhotoViews();

				} catch (Exception e) {
					e.printStackTrace();
					photoPaths.remove(path);

					Toast.makeText(this, "未找到该图片", Toast.LENGTH_SHORT).show();
				}

			}
		} else if (requestCode == cameraRequestCode1) {
			if (resultCode == RESULT_OK) {

				try {

					// The result intent is not read here; cameraImagePath is appended, and removed
					// again if drawing the slots fails.
					photoPaths.add(cameraImagePath);
					refreshPhotoViews();

				} catch (Exception e) {
					e.printStackTrace();
					photoPaths.remove(cameraImagePath);

					Toast.makeText(this, "拍照获取图片失败", Toast.LENGTH_SHORT).show();
				}

			}
		} else if (requestCode == cameraRequestCode2) {
			if (resultCode == RESULT_OK) {
				try {
					photoPaths.add(cameraImagePath);

					refreshPhotoViews();

				} catch (Exception e) {
					photoPaths.remove(cameraImagePath);

					Toast.makeText(this, "拍照获取图片失败", Toast.LENGTH_SHORT).show();
				}

			}
		} else if (requestCode == cameraRequestCode3) {
			if (resultCode == RESULT_OK) {
				try {
					photoPaths.add(cameraImagePath);
					refreshPhotoViews();


				} catch (Exception e) {
					photoPaths.remove(cameraImagePath);

					Toast.makeText(this, "拍照获取图片失败", Toast.LENGTH_SHORT).show();
				}

			}
		} else if (requestCode == previewRequestCode && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			@SuppressWarnings("unchecked")
			ArrayList result = (ArrayList) bundle.getSerializable("imgs");
			// An empty result clears the list in place; otherwise the list returned by the pager
			// becomes the photo list.
			if (result.size() == 0) {
				photoPaths.removeAll(photoPaths);
			} else {
				photoPaths = result;
			}
			try {
				refreshPhotoViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				handleBack();
				break;
			case R.id.iv_ok:
				final1: {
					String title = questionEdit.getText().toString();
					// A blank title ends the OK branch with no feedback; the labeled block lets
					// each check leave early.
					if (StringUtils.isNotBlank(title) == false) {
						break final1;
					}

					if (submitting == true) {
						break final1;
					}
					// The flag and progress bar are set before the slow encode, so a tap queued
					// during it is ignored.
					submitting = true;
					progressBar.setVisibility(View.VISIBLE);

					encodeSelectedImages();
					sendQuestion(title, descEdit.getText().toString(), "");

				}
				break;
			case R.id.iv_send1:
				// An empty slot opens the photo source dialog; a filled slot opens the pager at
				// that slot's index, 0, 1 or 2.
				if (!hasFirstPhoto) {
					showPhotoDialog(1);
					return;
				} else {
					openImagePager(0);
				}

				break;

			case R.id.iv_send2:
				if (!hasSecondPhoto) {
					showPhotoDialog(2);
					return;
				} else {
					openImagePager(1);
				}

				break;

			case R.id.iv_send3:
				if (!hasThirdPhoto) {
					showPhotoDialog(3);
					return;
				} else {
					openImagePager(2);
				}

				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_question);
		initViews();

		// Restores the saved account when the session was lost, because sendQuestion reads
		// currentUser.
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(this);
		}
		// Built on the main thread, so messages from the upload threads are handled here. SUCCESS
		// finishes the screen; ERROR re-enables submit and shows the info string from the message
		// data.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
					case QuestionService.SUCCESS:

						progressBar.setVisibility(View.GONE);
						Toast.makeText(SendQuestionActivity.this, "发送问题成功",
								Toast.LENGTH_SHORT).show();

						SendQuestionActivity.this.finish();
						break;
					case QuestionService.ERROR:

						Bundle bundle = msg.getData();
						String message = bundle.getString("info");

						progressBar.setVisibility(View.GONE);
						submitting = false;
						Toast.makeText(SendQuestionActivity.this,
								"发送问题失败:" + message, Toast.LENGTH_SHORT).show();

						break;
				}
			}
		};
		Intent intent = getIntent();
		courseId = intent.getStringExtra("courseId");

		// Restores the photos and the pending camera path after recreation and redraws the slots;
		// a failure only logs.
		if (savedInstanceState != null) {
			photoPaths = (ArrayList) savedInstanceState.getSerializable("imgs");
			cameraImagePath = savedInstanceState.getString("cameraImagePath");

			try {
				refreshPhotoViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		questionEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				int len = s.length();
				// Shows how many of 64 characters remain; a 10-character title displays 54.
				countText.setText((64 - len) + "");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Removes the character at index 64, so typing a 65th character undoes it and the
				// title stays at 64.
				if (editable.length() > 64) {
					editable.delete(64, 65);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Both keys match what onCreate reads back.
		outState.putSerializable("imgs", photoPaths);
		outState.putString("cameraImagePath", cameraImagePath);
	}

}
