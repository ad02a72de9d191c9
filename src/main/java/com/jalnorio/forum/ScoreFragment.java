/*
 * Shows a course's rating page: a list of rated comments and replies, a form for one rating with a
 * comment, and a reply dialog. onCreateView builds the views and a CommentManager that reports
 * back through ScoreHandler, and the small listener classes call back into the package-private
 * methods here. Loading runs in order: startAddProject, then on success startLoadComments fills
 * items and indexById, which the list adapter reads. items and indexById are handed by reference
 * to CommentManager, ReplyController and ScoreHandler and are never reassigned here, so all of
 * them see the same data.
 */
package com.jalnorio.forum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.adapter.ReplyController;
import com.jalnorio.fzxxnew.course.CommentManager;
import com.jalnorio.fzxxnew.domain.ScoreItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ScoreFragment extends Fragment {

	private String courseName;


	private String courseId;


	/**
	 * Read from the arguments and true when missing; when true the back button is hidden while the
	 * list is shown.
	 */
	boolean isPad;
	Handler handler;
	ListView commentList;
	CommentManager controller;
	/**
	 * Set by ScoreHandler on message 0; until then submitComment and loadComments retry
	 * startAddProject instead of doing their own work.
	 */
	boolean loaded = false;
	/**
	 * showReplyDialog reads it by list position, so its order must match the rows the adapter
	 * shows.
	 */
	List items = new LinkedList();
	/**
	 * Maps a comment id to its 1-based position in items; ScoreHandler stores items.size() right
	 * after appending, so the first item maps to 1.
	 */
	HashMap indexById = new HashMap();

	ProgressBar progressBar;


	TextView tipView;
	TextView statusView;
	/**
	 * Created on the first message 4; loadComments uses null here to tell that comments have not
	 * been shown yet.
	 */
	ReplyController commentAdapter;

	// 回复对话框
	Dialog replyDialog;
	/**
	 * Id of the comment open in the reply dialog, set by showReplyDialog and read by
	 * ReplySubmitListener.
	 */
	String replyTargetId;
	EditText replyEdit;
	TextView dialogCountView;
	private TextView authorView;
	private TextView timeView;
	private TextView contentView;
	private RatingBar dialogRatingBar;
	private TextView replyToView;
	private Button dialogSubmitButton;

	private Button dialogCancelButton;
	private TextWatcher commentWatcher = new CommentCountWatcher(this);
	// 回复时,限制编辑框字数
	private TextWatcher replyWatcher = new ReplyCountWatcher(this);

	/**
	 * The argument keys must match those onCreate reads back.
	 */
	public static ScoreFragment newInstance(boolean isPad, String id, String name){
		ScoreFragment f = new ScoreFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isPad", isPad);
		bundle.putString("id", id);
		bundle.putString("name", name);
		f.setArguments(bundle);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isPad = getArguments().getBoolean("isPad",true);
		courseId = getArguments().getString("id");
		courseName = getArguments().getString("name");
	}
	/**
	 * Kept across view recreation, so layout inflation and listener wiring happen only once.
	 */
	private View rootView;
	TextView countView;
	private View scoreLayout;
	EditText commentEdit;
	ImageButton submitButton;
	RatingBar ratingBar;

	private ImageButton backButton;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The first call builds everything and starts the project request; later calls reuse the
		// cached view.
		if(rootView == null) {
			rootView = inflater.inflate(
					R.layout.score_fragment_phone, container, false);
			TextView tvPjName = (TextView) rootView.findViewById(R.id.tv_pjname);
			tvPjName.setText("您对课程" + courseName + "的整体打分为：");
			statusView = (TextView) rootView.findViewById(R.id.text);
			submitButton = (ImageButton) rootView.findViewById(R.id.bottom);
			submitButton.setOnClickListener(new SubmitTipListener(this));
			Button submit = (Button) rootView.findViewById(R.id.bt_submit);
			submit.setOnClickListener(new CommentSubmitListener2(this));
			backButton = (ImageButton) rootView.findViewById(R.id.returnbtn);
			backButton.setOnClickListener(new BackListener(this));

			tipView = (TextView) rootView.findViewById(R.id.tip);
			commentList = (ListView) rootView.findViewById(R.id.list);
			progressBar = (ProgressBar) rootView.findViewById(R.id.bar);

			ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar1);
			ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
			commentEdit = (EditText) rootView.findViewById(R.id.edit);
			commentEdit.addTextChangedListener(commentWatcher);
			countView = (TextView) rootView.findViewById(R.id.num);
			scoreLayout = rootView.findViewById(R.id.score_layout);
			// The handler must exist before the CommentManager, which receives it to post its
			// results.
			handler = new ScoreHandler(this);
			controller = new CommentManager(this.courseId, this.courseName, handler,getActivity());
			controller.startAddProject();
		} else {
			// A reused view may still be attached to its old parent and must be detached before it
			// is returned; this removes every child of that parent, not only rootView.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
			loadComments();
		}
		return rootView;
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with onPageStart in onResume so Umeng analytics times this page under one name.
		MobclickAgent.onPageEnd("ScoreFragment");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("ScoreFragment");
	}

	/**
	 * Reached through handler message 10 with a list position. The dialog is built once and
	 * reused, then filled from items.get(pos); a position outside items throws, and ScoreHandler
	 * logs it.
	 */
	void showReplyDialog(int pos){
		if(replyDialog == null){
			replyDialog = new Dialog(getActivity(),R.style.dialog);
			View root = View.inflate(getActivity(), R.layout.reply_dialog, null);
			replyDialog.setContentView(root);
			replyEdit = (EditText) root.findViewById(R.id.edit);
			dialogCountView = (TextView) root.findViewById(R.id.num);
			replyEdit.addTextChangedListener(replyWatcher);
			authorView = (TextView) root.findViewById(R.id.author);
			timeView = (TextView) root.findViewById(R.id.time);
			contentView = (TextView) root.findViewById(R.id.content);
			replyToView = (TextView) root.findViewById(R.id.replyto);
			dialogRatingBar =(RatingBar) root.findViewById(R.id.ratingBar1);
			dialogSubmitButton = (Button) root.findViewById(R.id.btn1);
			dialogCancelButton = (Button) root.findViewById(R.id.btn2);
			dialogCancelButton.setOnClickListener(new ReplyCancelListener(
					this));
			dialogSubmitButton.setOnClickListener(new ReplySubmitListener(this));
		}
		final ScoreItem item = (ScoreItem) items.get(pos);
		replyEdit.setText("");
		authorView.setText(item.author);
		timeView.setText(item.date);
		contentView.setText(item.content);
		dialogRatingBar.setRating(item.rate);

		replyTargetId = item.id;
		// "0" marks a top-level comment, which shows its rating; a reply instead names the floor
		// it answers, e.g. replying to the third item shows "对3楼说：", and an id not in indexById
		// shows "null".
		if (item.replyTo.equals("0")) {
			dialogRatingBar.setVisibility(View.VISIBLE);
			replyToView.setVisibility(View.GONE);
		} else {
			dialogRatingBar.setVisibility(View.GONE);
			replyToView.setVisibility(View.VISIBLE);
			replyToView.setText("对" + indexById.get(item.replyTo) + "楼说：");
		}
		replyDialog.show();
	}
	// 显示评价列表
	void showScoreList(boolean submitted) {
		commentList.setVisibility(View.VISIBLE);
		scoreLayout.setVisibility(View.GONE);
		if(isPad) backButton.setVisibility(View.GONE);
		commentEdit.setText("");
		ratingBar.setRating(3);
		if(submitted) {
			submitButton.setVisibility(View.GONE);
		} else {
			submitButton.setVisibility(View.VISIBLE);
		}
		if(items.isEmpty()){
			tipView.setVisibility(View.VISIBLE);
		}

		hideKeyboard();
	}


	/**
	 * When the project is not loaded yet, this retries startAddProject, drops the comment and
	 * still returns true. Empty text shows a toast and returns false. CommentSubmitListener2
	 * ignores the result.
	 */
	boolean submitComment(String comment, int rating) {
		if(!loaded){
			controller.startAddProject();
			return true;
		}
		if(comment.isEmpty()){
			Toast.makeText(getActivity(), "请填写评价内容", Toast.LENGTH_SHORT).show();
			return false;
		}
		// ScoreHandler hides the bar again when it handles message 4.
		progressBar.setVisibility(View.VISIBLE);
		controller.startAddComment(rating, comment);
		return true;
	}

	// 提交回复
	boolean submitReply(String content,String id) {
		if(content.isEmpty()){
			Toast.makeText(getActivity(), "回复内容为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		progressBar.setVisibility(View.VISIBLE);
		controller.startAddReply(content, id);
		return true;
	}

	/**
	 * Warns that a rating cannot be changed once submitted; OK opens the form through
	 * ConfirmOkListener, and Cancel only closes the dialog.
	 */
	final void showSubmitConfirm(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("课程评价提交后，将不能更改或再次提交，请认真填写");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setPositiveButton("确定", new ConfirmOkListener(this));
		builder.setNegativeButton("取消", new ConfirmCancelListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Used when the cached view is reused: retries the project if it never loaded, loads comments
	 * if it loaded but no adapter exists yet, and otherwise does nothing.
	 */
	private void loadComments(){
		if(!loaded){
			progressBar.setVisibility(View.VISIBLE);
			controller.startAddProject();
		} else if(commentAdapter == null) {
			progressBar.setVisibility(View.VISIBLE);
			controller.startLoadComments(items,indexById);
		}
	}

	/**
	 * Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. getCurrentFocus returns null when nothing has
	 * focus; the catch logs that and any other failure instead of crashing.
	 */
	final void hideKeyboard() {
		try {
			InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
			if (systemService.isActive()){
				systemService.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 2);
			}
		} catch (Exception e){
			Log.e("ScoreFragment",e.toString());
		}
	}

	// 显示评价表单
	final void showScoreForm() {
		commentList.setVisibility(View.GONE);
		scoreLayout.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		tipView.setVisibility(View.GONE);
		submitButton.setVisibility(View.GONE);
	}

	/**
	 * Back from the form returns to the list with submitted false, which brings the submit button
	 * back; back from the list closes the activity.
	 */
	public void handleBack() {
		if (scoreLayout.getVisibility() == View.VISIBLE) {
			showScoreList(false);
		} else {
			getActivity().finish();
		}

	}

}
