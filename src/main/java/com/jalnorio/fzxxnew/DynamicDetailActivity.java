/*
 * Shows a single post with its author, text, up to three images and its comments, and lets the
 * user reply to it or delete it. onCreate binds the views, reads "userId" and "dynamicId" from the
 * intent, shows the progress bar and starts a LoadDetailThread. Network work runs on helper
 * objects started with start(), and they share one lazily created FriendApi that is wired to the
 * activity's DynamicDetailHandler. parseDynamic fills the dynamic field from server JSON, and
 * bindDynamicData and refreshComments then render it. The listeners attached there hold the
 * activity and call back into its package-private methods to open the reply, delete and image
 * flows.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.facedemo.FaceConversionUtil;
import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.cache.DynamicDao;
import com.jalnorio.fzxxnew.domain.Dynamic;
import com.jalnorio.fzxxnew.domain.Friend;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.FriendApi;
import com.jalnorio.fzxxnew.course.HtmlUtil;
import com.jalnorio.fzxxnew.course.TimeAgoFormatter;
import com.jalnorio.fzxxnew.view.CommentDialog;
import com.jalnorio.fzxxnew.view.MeasureListView;
import com.jalnorio.fzxxnew.view.PromptDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class DynamicDetailActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Created in onCreate before anything else runs; FriendApi posts to it and showCommentDialog
	 * sends it a delayed message, so it must exist before ensureRequest or showCommentDialog are
	 * called.
	 */
	private Handler handler;
	Dynamic dynamic;
	String dynamicId;
	CommentDialog commentDialog;
	EditText editText;
	/**
	 * Created in onCreate only when the session account name is non-blank and differs from the
	 * user id this DAO was opened for.
	 */
	DynamicDao accountStore;
	Dialog deleteDialog;
	// views -------------------------------------------
	private SmartImageView avatarImage;
	private LinearLayout reviewLayout;
	private LinearLayout commentsLayout;
	private TextView contentView;
	private TextView nickView;
	private SmartImageView contentImage1;
	private SmartImageView contentImage2;
	private SmartImageView contentImage3;
	private LinearLayout picLayout;
	private TextView deleteView;
	private MeasureListView commentList;
	private TextView timeView;
	private CommentAdapter commentAdapter;
	ProgressBar progressBar;
	FriendApi dynamicRequest;
	RelativeLayout contentLayout;
	
	private String userId;
	
	/**
	 * ensureRequest runs first so the loading thread finds dynamicRequest already set.
	 */
	private void loadDynamic() {
		ensureRequest();
		new LoadDetailThread(this).start();
	}

	final void openActivity(Class clazz, Bundle b) {
		Intent intent = new Intent(this, clazz);
		intent.putExtra("data", b);
		startActivity(intent);
	}

	/**
	 * When "success" is false nothing is assigned and dynamic keeps its previous value, which may
	 * be null. A missing required key or wrong type throws JSONException to the caller.
	 */
	final void parseDynamic(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		boolean success = obj.getBoolean("success");
		if (success) {
			JSONObject info = obj.getJSONObject("info");
			JSONArray list = info.getJSONArray("list");
			int count = list.length();
			// One Dynamic is created before the loop and every entry overwrites its fields, so
			// with three entries the third one wins; an empty list leaves a fresh, unfilled
			// Dynamic.
			dynamic = new Dynamic();
			for(int i = 0; i < count; i++) {
				JSONObject o = list.getJSONObject(i);
				dynamic.id = o.getString("dynamicID");
				dynamic.userPic = o.getString("userPic");
				dynamic.nick = o.getString("userName");
				dynamic.userId = o.getString("userID");
				dynamic.content = o.getString("content");
				dynamic.time = o.getString("publishDate");
				dynamic.isCanDel = o.getBoolean("isCanDel");
				// Image data is optional, and any failure while reading it is only logged so the
				// rest of the post still loads.
				if (o.has("imgArray")) {
					try {
						JSONArray imgArray = o.getJSONArray("imgArray");
						dynamic.imgArray = o.toString();
						dynamic.initImageArray(imgArray);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (o.has("toFriends")) {
					JSONArray atFriends = o.getJSONArray("toFriends");
					dynamic.toFriends = atFriends.toString();
					dynamic.initAtFriend(atFriends);
				}
				// Unlike images and mentioned friends, "comments" is required, and its absence
				// aborts parsing with a JSONException.
				JSONArray comments = o.getJSONArray("comments");
				dynamic.initComments(comments);
				dynamic.comments = comments.toString();
			}
		}
	}
	
	final void deleteDynamic(String dynamicId, String userId, String operatorId) {
		ensureRequest();
		new DeleteCommentThread(this, dynamicId, userId, operatorId).start();

	}
	
	final void sendComment(String dynamicId, String userId, String forUserId, String comment, boolean hasAtFriends) {
		ensureRequest();
		new SubmitCommentThread(this, dynamicId, userId, forUserId, comment, hasAtFriends).start();
	}
	
	/**
	 * The dialog and its EditText are created once and reused, but the submit listener is replaced
	 * on each call, so each reply goes to the user passed in most recently.
	 */
	final void showCommentDialog(String dynamicId, String forUserId, String userName, boolean hasAtFriends) {
		if (commentDialog == null) {
			commentDialog = new CommentDialog(this, R.style.commentDialog);
		}
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		commentDialog.setOnBtClickListener(new SubmitCommentListener(this, dynamicId, forUserId, userName, hasAtFriends));
		if (editText == null) {
			editText = commentDialog.getEditText();
		}
		if (editText != null) {
			editText.setHint("回复" + userName + ":");
			editText.requestFocus();
			// Message 11 is sent 100 ms after focus is requested, giving the dialog time to appear
			// before the handler acts on it.
			handler.sendEmptyMessageDelayed(11, 100);
		}
		commentDialog.updateBtnFace(true);
		commentDialog.show();
	}

	private void ensureRequest() {
		if(dynamicRequest == null) {
			dynamicRequest = new FriendApi(this, handler);
		}
	}

	final void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * A new PromptDialog is built on every call; only the positive button has a listener, and the
	 * negative button just closes the dialog.
	 */
	final void showDeleteDialog(final String dynamicId, final String userId, final String operatorId) {
		PromptDialog dialog = new PromptDialog(this, R.style.dialog);
		dialog.setTitle("删除动态");
		dialog.setMessage("您确定要删除当前这条动态吗？");
		dialog.setPositiveButton("确定", new DeleteCommentConfirmListener(this, dynamicId, userId, operatorId));
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}
	
	private void bindViews() {
		contentImage1 = (SmartImageView) findViewById(R.id.iv_content1);
		contentImage2 = (SmartImageView) findViewById(R.id.iv_content2);
		contentImage3 = (SmartImageView) findViewById(R.id.iv_content3);
		picLayout = (LinearLayout) findViewById(R.id.ll_pic);
		avatarImage = (SmartImageView) findViewById(R.id.iv_head);
		reviewLayout = (LinearLayout) findViewById(R.id.ll_review);
		commentsLayout = (LinearLayout) findViewById(R.id.ll_comments);
		commentList = (MeasureListView) findViewById(R.id.lv_comment);
		contentView = (TextView) findViewById(R.id.tv_content);
		nickView = (TextView) findViewById(R.id.tv_nick);
		timeView = (TextView) findViewById(R.id.tv_time);
		deleteView = (TextView) findViewById(R.id.tv_del);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.bar);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
	}
	
	/**
	 * The dialog is kept in deleteDialog so onResume can dismiss it if it is still showing when
	 * the activity comes back.
	 */
	final void showDeleteMenu(final String dynamicId, final String userId, final String operatorId) {
		deleteDialog = new Dialog(this, R.style.dialog);
		TextView view = new TextView(this);
		view.setTextColor(Color.WHITE);
		view.setTextSize(20);
		view.setBackgroundColor(0xDD000000);
		view.setText("删除");
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		deleteDialog.setContentView(view);
		view.setOnClickListener(new DeleteCommentClickListener(this, dynamicId, userId, operatorId));
		Window window = deleteDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 45 dp tall and 80% of screen width; on a screen 1080 px wide, (int)(1080 * 0.8) gives a
		// dialog 864 px wide.
		params.height = DensityUtil.toPixels(this, 45);
		params.width = (int) (dm.widthPixels * 0.8);
		params.alpha = 1f;
		window.setAttributes(params);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.show();
	}
	
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		if (editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} 
	}

	final void bindDynamicData() {
		if(dynamic != null) {
			if(StringUtils.isBlank(dynamic.userPic)) {
				avatarImage.setImageResource(R.drawable.image1);			
			} else {
				avatarImage.setImageUrl(dynamic.userPic,R.drawable.image1,R.drawable.image1);
			}
			if(dynamic.isCanDel) {
				deleteView.setVisibility(View.VISIBLE);
			} else {
				deleteView.setVisibility(View.GONE);
			}
			deleteView.setOnClickListener(new DynamicActionClickListener(this));
			contentView.setText("");
			ArrayList<Friend> atFriends = dynamic.atFriends;
			for(int i = 0; i < atFriends.size(); i++) {
				final String userName2 = atFriends.get(i).userName;
				String userId2 = atFriends.get(i).id;
				String userAvatar = atFriends.get(i).userPic;
				AppLog.info("DynamicDetailActivity", "userId" + userId2 + "username" + userName2);
				SpannableString text = new SpannableString("@" + userName2);
				text.setSpan(new UserHeadClickListener(this, userId2, userName2, userAvatar), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentView.append(text);
			}
			try {
				// The content is parsed as HTML, URL-decoded as UTF-8 and then converted to
				// expression images. UTF-8 is always supported, so the catch only satisfies the
				// checked exception.
				contentView.append(FaceConversionUtil.getInstace().getExpressionString(DynamicDetailActivity.this, URLDecoder.decode(HtmlUtil.parseHtml(dynamic.content, this).toString(), "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Without a link movement method, the UserHeadClickListener clicks would not fire.
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
			nickView.setText(dynamic.nick);
			reviewLayout.setOnClickListener(new ReplyClickListener(this));
			// publishDate must match DateUtils2.dateTimePattern; the parsed date is shown relative
			// to now.
			String time = TimeAgoFormatter.formatTimeAgo(DateUtils2.parseDate(dynamic.time, DateUtils2.dateTimePattern));
			timeView.setText(time);
			// One image keeps its natural size and uses the scaled URL. Two images become 70 dp
			// squares. Three or more take the else branch and show the first three square URLs, so
			// a fourth image is never displayed.
			if (dynamic.images != null && dynamic.images.size() > 0) {
				picLayout.setVisibility(View.VISIBLE);
				if (dynamic.images.size() == 1) {
					// Only this branch edits the existing layout params in place; the other
					// branches replace them with new 70 dp params.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentImage1.getLayoutParams();
					params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					contentImage1.setLayoutParams(params);
					contentImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					AppLog.info("DynamicDetailActivity", dynamic.smallScaleUrls[0]);
					contentImage1.setImageUrl(dynamic.smallScaleUrls[0]);
					contentImage2.setVisibility(View.GONE);
					contentImage3.setVisibility(View.GONE);
				} else if (dynamic.images.size() == 2) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							DensityUtil.toPixels(this, 70), DensityUtil.toPixels(this, 70), 0f);
					contentImage1.setLayoutParams(params);
					contentImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					contentImage2.setVisibility(View.VISIBLE);
					contentImage1.setImageUrl(dynamic.smallSquareUrls[0]);
					contentImage2.setImageUrl(dynamic.smallSquareUrls[1]);
					contentImage3.setVisibility(View.GONE);
				} else {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							DensityUtil.toPixels(this, 70), DensityUtil.toPixels(this, 70), 0f);
					contentImage2.setVisibility(View.VISIBLE);
					contentImage3.setVisibility(View.VISIBLE);
					contentImage1.setLayoutParams(params);
					contentImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					contentImage1.setImageUrl(dynamic.smallSquareUrls[0]);
					contentImage2.setImageUrl(dynamic.smallSquareUrls[1]);
					contentImage3.setImageUrl(dynamic.smallSquareUrls[2]);
				}
			} else {
				picLayout.setVisibility(View.GONE);
			}
			contentImage1.setOnClickListener(new FirstImageClickListener(this));
			contentImage2.setOnClickListener(new SecondImageClickListener(this));
			contentImage3.setOnClickListener(new ThirdImageClickListener(this));
			// refreshComments sets the same visibility again, but this branch keeps the adapter
			// from being created when there are no reviews.
			if (dynamic.reviews != null && dynamic.reviews.size() > 0) {
				commentsLayout.setVisibility(View.VISIBLE);
				refreshComments();
			} else {
				commentsLayout.setVisibility(View.GONE);
			}
			commentList.setOnItemClickListener(new ReviewItemClickListener(this));
		}
	}
	
	/**
	 * The adapter is built once around the dynamic.reviews list it is handed, and later calls only
	 * notify it. This means changes show up only if they are made to that same list. After
	 * refreshing, the list scrolls to the last comment.
	 */
	final void refreshComments() {
		//加载回复
		if(dynamic.reviews != null && dynamic.reviews.size() > 0){
			commentsLayout.setVisibility(View.VISIBLE);
		} else {
			commentsLayout.setVisibility(View.GONE);
		}
		if(commentAdapter == null) {
			commentAdapter = new CommentAdapter(this, this, dynamic.reviews, dynamic.id);
			commentList.setAdapter(commentAdapter);
		}  else {
			commentAdapter.notifyDataSetChanged();
		}
		if (dynamic.reviews != null && dynamic.reviews.size() > 0) {
			commentList.setSelection(dynamic.reviews.size() - 1);
		}
	}
	
	/**
	 * Shows the keyboard if it is hidden and hides it if it is shown. It has no effect until
	 * showCommentDialog has cached editText.
	 */
	final void toggleKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		if (editText != null) {
			imm.toggleSoftInputFromWindow(editText.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
		} 
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.ac_dynamic_detail);
		handler = new DynamicDetailHandler(this);
		if (StringUtils.isNotBlank(AppSession.accountName) && (accountStore == null || !AppSession.accountName.equals(accountStore.getUserId()))) {
			accountStore = new DynamicDao(this, AppSession.accountName);
		}
		bindViews();
		userId = getIntent().getStringExtra("userId");
		dynamicId = getIntent().getStringExtra("dynamicId");
		progressBar.setVisibility(View.VISIBLE);
		loadDynamic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(commentDialog != null && commentDialog.isShowing()) {
			commentDialog.dismiss();
		}
		if(deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
	}

}
