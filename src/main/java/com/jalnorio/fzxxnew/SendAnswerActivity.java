/*
 * Shows a question and its answers as a list of messages, and lets the user reply with text or a
 * picture. onCreate reads the question, course id, self flag and earlier answers from the
 * launching intent. It fills the shared messages list with the question title, an optional
 * supplement, the question images, then each answer's text or images, and sets an AnswerAdapter2
 * on the list view. A reply goes through addAndSendAnswer, which appends a locally built message
 * and starts one of three background threads, chosen by whether text, a file path or both were
 * given. Those threads share a lazily created QuestionService and the handler. Pictures come from
 * a returned URI (request 20) or from cameraPicPath (request 10), and that path is kept across
 * recreation in the saved instance state.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.BitmapUtils;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.ImageEncoder;
import com.jalnorio.fzxxnew.course.QuestionService;
import com.jalnorio.fzxxnew.domain.Answer;
import com.jalnorio.fzxxnew.domain.MyAnswer;
import com.jalnorio.fzxxnew.domain.Question;
import com.jalnorio.fzxxnew.view.PhotoDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class SendAnswerActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Created in onCreate as a SendAnswerHandler and passed to every QuestionService this activity
	 * creates, so it must exist before the first send.
	 */
	private Handler handler;
	private RelativeLayout bottomLayout;
	private EditText commentInput;
	private ListView answerList;
	private String courseId;
	PhotoDialog photoDialog;
	Question question;
	private TextView titleView;
	/**
	 * Comes from the "isSelf" intent extra and defaults to true; it only decides whether the
	 * bottom input bar is visible.
	 */
	private boolean isSelf;
	/**
	 * Read back when request 10 returns, and saved in onSaveInstanceState and restored in
	 * onCreate, so a recreated activity still knows the camera file.
	 */
	String cameraPicPath;
	/**
	 * Raw list of MyAnswer in display order; the newest entry is at messages.size() - 1, which the
	 * send methods scroll to.
	 */
	ArrayList messages = new ArrayList();
	AnswerAdapter2 adapter;

	private ArrayList answers;
	/**
	 * Created on the first send and then reused for the rest of the activity's life.
	 */
	QuestionService uploader;

	boolean isBusy = false;
	ProgressBar progressBar;

	/**
	 * Decodes a down-sampled copy (BitmapUtils.decodeSampledBitmap with 800), then rotates it by
	 * the degree BitmapUtils reads from the same file.
	 */
	Bitmap loadBitmap(String path) throws IOException {
		return BitmapUtils.rotateBitmap(loadScaledBitmap(path),
				BitmapUtils.readPictureDegree(path));
	}

	private String encodeBitmap(Bitmap bitmap) throws IOException {
		return ImageEncoder.encodeBitmap(bitmap);
	}

	private String getFilePath(Uri uri) {
		String path = null;

		// A file URI carries the path directly; any other scheme is resolved through the content
		// resolver's DATA column.
		if (uri.getScheme().equals("file")) {
			String realPath = uri.getPath();
			path = realPath;
		} else {
			String realPath = getPathFromUri(uri);
			path = realPath;
		}

		return path;
	}

	/**
	 * Question messages are the only ones with isLeft true. Image i takes smallScaleUrls[i] and
	 * originalUrls[i], so both arrays must be at least as long as images.
	 */
	private void addQuestionToList(){
		if(question!=null){
			MyAnswer answer = new MyAnswer();
			answer.isLeft = true;
			answer.isText = true;
			answer.content = question.title;
			answer.userId = question.submituserId;
			answer.userName = question.submituserName;
			answer.userPic = question.userPic;
			answer.time = question.publishDate;
			messages.add(answer);
			
			// The body becomes a second text message with a fixed prefix, and only when it is not
			// blank.
			if(StringUtils.isNotBlank(question.body)){
				MyAnswer answer2 = new MyAnswer();
				answer2.isLeft = true;
				answer2.isText = true;
				answer2.content = "问题补充："+question.body;
				answer2.userId = question.submituserId;
				answer2.userName = question.submituserName;
				answer2.userPic = question.userPic;
				answer2.time = question.publishDate;
				messages.add(answer2);
			}
			
			if(question.images!=null&&question.images.size()>0){
				for(int i=0;i<question.images.size();i++){
					MyAnswer answer2 = new MyAnswer();
					answer2.isLeft = true;
					answer2.isText = false;
					answer2.userId = question.submituserId;
					answer2.userName = question.submituserName;
					answer2.userPic = question.userPic;
					answer2.time = question.publishDate;
					answer2.answerPic = question.smallScaleUrls[i];
					answer2.answerPicBig = question.originalUrls[i];
					messages.add(answer2);
				}
				
			}
		}
	}
	
	/**
	 * Example: ("hi", "") builds a text message and starts SendAnswerThread. ("", "/sdcard/a.jpg")
	 * encodes the picture, keeps the path as answerPicBig and passes the message object itself to
	 * UploadAnswerPicThread.
	 */
	private void addAndSendAnswer(String answerText, String localFilePath) {
		MyAnswer answer = new MyAnswer();
		answer.isLeft = false;
		answer.userId = AppSession.currentUser.userId;
		answer.userName = AppSession.currentUser.userName;
		answer.userPic = AppSession.currentUser.userPic;
		answer.time = DateUtils2.formatDateWithPattern(new Date(),
				DateUtils2.dateTimeMillisPattern);
		answer.isLocal = true;

		if (StringUtils.isNotBlank(answerText)
				&& StringUtils.isBlank(localFilePath)) {
			answer.isText = true;
			answer.content = answerText;
		} else if (StringUtils.isBlank(answerText)
				&& StringUtils.isNotBlank(localFilePath)) {
			// encodePicture returns an empty string when loading or encoding fails, so answerPic
			// may be empty here.
			String encoded = encodePicture(localFilePath);
			answer.isText = false;
			answer.answerPic = encoded;
			answer.answerPicBig = localFilePath;
		}
		// Every locally sent message starts with uploadStatus 1 and is added to the list before
		// its upload thread starts.
		answer.uploadStatus = 1;
		messages.add(answer);

		refreshAnswerList();
		// Runs after refreshAnswerList, so the list scrolls to the entry just appended.
		answerList.setSelection(messages.size() - 1);
		commentInput.setText("");
		if (uploader == null) {
			uploader = new QuestionService(SendAnswerActivity.this,
					handler);
		}

		// If both arguments are blank, the message is still added but no thread starts.
		if (StringUtils.isBlank(answerText)
				&& StringUtils.isNotBlank(localFilePath)) {
			new UploadAnswerPicThread(this, answer).start();
		} else if (StringUtils.isNotBlank(answerText)
				&& StringUtils.isBlank(localFilePath)) {
			new SendAnswerThread(this, answerText).start();
		} else if (StringUtils.isNotBlank(answerText)
				&& StringUtils.isNotBlank(localFilePath)) {
			new SendAnswerWithTextThread(this, answerText, localFilePath)
					.start();
		}
	}

	private Bitmap loadScaledBitmap(String path) throws IOException {
		return BitmapUtils.decodeSampledBitmap(path, 800);
	}

	private String getPathFromUri(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		// Reads the DATA column of the first row by name. A null or empty cursor, or a missing
		// column, throws here, and the request-20 branch
		// of onActivityResult turns that into a toast.
		String imagePath = cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		cursor.close();
		return imagePath;
	}

	/**
	 * All answers are right-side messages. An answer whose body is not blank yields only its text;
	 * its images are used only when the body is blank, one message per image, indexed into
	 * smallScaleUrls and originalUrls.
	 */
	private void addAnswersToList() {

		if (answers != null && answers.size() > 0) {
			// Unchecked cast: the "answer" extra must hold Answer elements, or this loop throws
			// ClassCastException.
			for (Answer a : (ArrayList<Answer>) answers) {
				if (StringUtils.isNotBlank(a.body)) {
					MyAnswer answer = new MyAnswer();
					answer.isLeft = false;
					answer.isText = true;
					answer.content = a.body;
					answer.userId = a.reuserId;
					answer.userName = a.reuserName;
					answer.userPic = a.userPic;
					answer.time = a.publishDate;
					answer.isLocal = false;
					messages.add(answer);
				} else if (a.images != null && a.images.size() > 0) {
					for (int i = 0; i < a.images.size(); i++) {
						MyAnswer answer = new MyAnswer();
						answer.isLeft = false;
						answer.isText = false;
						answer.isLocal = false;
						answer.userId = a.reuserId;
						answer.userName = a.reuserName;
						answer.userPic = a.userPic;
						answer.time = a.publishDate;
						answer.answerPic = a.smallScaleUrls[i];
						answer.answerPicBig = a.originalUrls[i];
						messages.add(answer);
					}
				}
			}
		}

	}

	// Like addAndSendAnswer, but does not add the message to the list
	final void postAnswer(String answerText, String localFilePath) {

		MyAnswer answer = new MyAnswer();
		answer.isLeft = false;
		answer.userId = AppSession.currentUser.userId;
		answer.userName = AppSession.currentUser.userName;
		answer.userPic = AppSession.currentUser.userPic;
		answer.time = DateUtils2.formatDateWithPattern(new Date(),
				DateUtils2.dateTimeMillisPattern);
		answer.isLocal = true;

		if (StringUtils.isNotBlank(answerText)
				&& StringUtils.isBlank(localFilePath)) {
			answer.isText = true;
			answer.content = answerText;
		} else if (StringUtils.isBlank(answerText)
				&& StringUtils.isNotBlank(localFilePath)) {
			String encoded = encodePicture(localFilePath);
			answer.isText = false;
			answer.answerPic = encoded;
			answer.answerPicBig = localFilePath;
		}
		answer.uploadStatus = 1;

		// Nothing is appended here, so this scrolls to the entry that is already last.
		answerList.setSelection(messages.size() - 1);
		commentInput.setText("");
		if (uploader == null) {
			uploader = new QuestionService(SendAnswerActivity.this,
					handler);
		}

		if (StringUtils.isBlank(answerText)
				&& StringUtils.isNotBlank(localFilePath)) {
			// Uses the Retry and Alt thread classes, not the ones addAndSendAnswer starts, with
			// the same choice by text and path.
			new UploadAnswerPicRetryThread(this, answer).start();
		} else if (StringUtils.isNotBlank(answerText)
				&& StringUtils.isBlank(localFilePath)) {
			new SendAnswerAltThread(this, answerText).start();
		} else if (StringUtils.isNotBlank(answerText)
				&& StringUtils.isNotBlank(localFilePath)) {
			new SendAnswerWithTextAltThread(this, answerText, localFilePath)
					.start();
		}
	}

	/**
	 * Catches every exception from loading or encoding and returns an empty string, so callers
	 * never see a failure.
	 */
	private String encodePicture(String localFilePath) {
		String encoded = "";
		try {
			encoded = encodeBitmap(loadBitmap(localFilePath));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encoded;
	}

	/**
	 * The first call, made from onCreate, creates the adapter and attaches it. Later calls only
	 * notify it, so they rely on the adapter having been set.
	 */
	private void refreshAnswerList() {
		if (adapter == null) {
			adapter = new AnswerAdapter2(SendAnswerActivity.this,
					SendAnswerActivity.this);
			answerList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void bindViews() {
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		answerList = (ListView) findViewById(R.id.lv_answer);
		((ImageView) findViewById(R.id.iv_pho)).setOnClickListener(this);
		commentInput = (EditText) findViewById(R.id.et_comment);
		((Button) findViewById(R.id.bt_sub)).setOnClickListener(this);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		progressBar = (ProgressBar) findViewById(R.id.bar);
		titleView = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 20 gets the picked image as a URI in data. Request 10 ignores data and uses
		// cameraPicPath.
		switch (requestCode) {
		case 20:
			if (resultCode == RESULT_OK) {
				try {
					// A null data or URI throws here and, like a failed path lookup, ends in the
					// toast below.
					String filePath = getFilePath(data.getData());
					addAndSendAnswer("", filePath);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SendAnswerActivity.this, "未找到该图片", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case 10:
			if (resultCode == RESULT_OK) {
				// A blank path, for example one never set, means the camera result is dropped
				// without a message.
				if (StringUtils.isNotBlank(cameraPicPath)) {
					String filePath = cameraPicPath;
					addAndSendAnswer("", filePath);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Blank input never reaches addAndSendAnswer; a toast is shown instead.
		case R.id.bt_sub:
			String message = commentInput.getText().toString();
			if (StringUtils.isNotBlank(message)) {
				addAndSendAnswer(message, "");
			} else {
				Toast.makeText(SendAnswerActivity.this, "回复的内容不能为空哦",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.back:
			super.onBackPressed();
			break;
		case R.id.iv_pho:
			// Each tap builds a new dialog whose buttons are handled by AnswerPhotoListener.
			photoDialog = new PhotoDialog(this, R.style.dialog);
			photoDialog.setOnBtClickListener(new AnswerPhotoListener(this));
			photoDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera path first, so a camera result that arrives after recreation can
		// still use it.
		if (savedInstanceState != null) {
			cameraPicPath = savedInstanceState.getString("cameraPicPath");
		}

		setContentView(R.layout.actvity_sendanswer);
		bindViews();

		handler = new SendAnswerHandler(this);

		// addAndSendAnswer and postAnswer read AppSession.currentUser, so the account is loaded
		// here when it is missing.
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(this);
		}

		if (getIntent() != null) {
			question = (Question) getIntent().getSerializableExtra("question");
			courseId = getIntent().getStringExtra("courseId");
			isSelf = getIntent().getBooleanExtra("isSelf", true);
			// Unchecked raw-type read of the earlier answers; addAnswersToList handles null or
			// empty.
			answers = (ArrayList) getIntent().getSerializableExtra("answer");
		}
		try {
			// Assumes the "question" extra is present, since question.submituserName is
			// URL-decoded here for the title.
			titleView.setText(URLDecoder.decode(question.submituserName, "UTF-8") + "的提问");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (isSelf) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
		// Order matters: the question messages go in before the answers, and the adapter is
		// attached only after both are in messages.
		addQuestionToList();
		addAnswersToList();
		refreshAnswerList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate under the same key.
		outState.putString("cameraPicPath", cameraPicPath);
	}
}
