/*
 * Shows a course's questions in three tabbed pager pages and offers searching and asking a new
 * question. The tab text views and the pager pages share indexes 0 to 2, and selectTab keeps the
 * tab highlight, currentTab and the pager's page in step. Searches start from a dialog anchored at
 * the top of the screen; loadQuestions builds a QuestionService once around the activity handler
 * and then runs QuestionFetchThread. The courseId read from the launching intent is passed on when
 * the user asks a question.
 */
package com.jalnorio.fzxxnew;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.QuestionService;

import java.util.ArrayList;

public class ActivityGetQuestion extends FragmentActivity implements View.OnClickListener {
	
	private ViewPager viewPager;
	EditText searchEditText;
	String keyword;
	
	ProgressBar progressBar;
	private TextView[] tabViews = new TextView[3];
	private int currentTab = 0;
	private QuestionPagerAdapter pagerAdapter;

	QuestionService questionLoader;
	private Handler handler;
	/**
	 * pageNumber starts at 1 and pageSize holds 10, and this class changes neither of them.
	 */
	private int pageNumber = 1;
	String  courseId;
	int pageSize = 10;
	
	ArrayList questionList = new ArrayList();
	
	
	private void initViews(){
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_search)).setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_question)).setOnClickListener(this);
		tabViews[0] = (TextView) findViewById(R.id.tv_newquestion);
		tabViews[1] = (TextView) findViewById(R.id.tv_finishih_question);
		tabViews[2] = (TextView) findViewById(R.id.tv_myquestion);
		for(int i = 0; i < tabViews.length; i++){
			tabViews[i].setOnClickListener(this);
		}
		
		viewPager = (ViewPager) findViewById(R.id.vp_question);
		progressBar = (ProgressBar) findViewById(R.id.bar);
	}
	
	/**
	 * Does nothing when index is already the current tab. Otherwise the old tab gets the plain
	 * background and black text, the new tab gets the selected background and white text, and the
	 * pager moves only when it is not already on that page.
	 */
	void selectTab(int index){
		if(currentTab != index){
			tabViews[currentTab].setBackgroundResource(R.drawable.servicetab1_13_90);
			tabViews[currentTab].setTextColor(0xFF000000);
			tabViews[index].setBackgroundResource(R.drawable.servicetab2_13_90);
			tabViews[index].setTextColor(0xFFFFFFFF);
			if(viewPager.getCurrentItem() != index){
				viewPager.setCurrentItem(index);
			}
			currentTab = index;
		}
		
	}
	
	/**
	 * Must run after onCreate has set handler, because the QuestionService is created once with
	 * that handler and then reused for every later search.
	 */
	void loadQuestions(String keyword){
		if(questionLoader == null){
			questionLoader = new QuestionService(this, handler);	
		}
		new QuestionFetchThread(this, keyword).start();
	}
	
	
	
	/**
	 * The dialog sits at the top of the screen, 48 dp high and as wide as the display, and it
	 * closes when the user touches outside it. Message 11 is posted to the handler 100 ms after
	 * the dialog is shown.
	 */
	private void showSearchDialog(){
		final Dialog materialDialog = new Dialog(this, R.style.dialog);
		final View view = View.inflate(this, R.layout.search_dialog, null);
		materialDialog.setContentView(view);
		searchEditText = (EditText) view.findViewById(R.id.et_search);
		searchEditText.setHint("请输入要搜索的问题");
		searchEditText.requestFocus();
		TextView submitTextView = (TextView) view.findViewById(R.id.tv_search);
		submitTextView.setOnClickListener(new QuestionSubmitListener(this, materialDialog));
		
		Window dialogWindow=materialDialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp=dialogWindow.getAttributes();
        DisplayMetrics d=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        
        lp.height = DensityUtil.dpToPx(this, 48.0f);
        lp.width=1*d.widthPixels;
        lp.alpha=1.0f;
        dialogWindow.setAttributes(lp);
        materialDialog.setCanceledOnTouchOutside(true);
		materialDialog.show();
		handler.sendEmptyMessageDelayed(11, 100);
	}
	
	/**
	 * Does nothing if the search dialog was never opened, because searchEditText is only set in
	 * showSearchDialog.
	 */
	final void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		if(searchEditText!=null){
			imm.toggleSoftInputFromWindow(searchEditText.getWindowToken(), 0,InputMethodManager.HIDE_NOT_ALWAYS);   
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			super.onBackPressed();
			break;
		case R.id.iv_search:
			//搜索问题
			showSearchDialog();
			break;
		case R.id.iv_question:
			//提问问题
			Intent intent = new Intent(this, SendQuestionActivity.class);
			intent.putExtra("courseId", courseId);
			startActivity(intent);
			break;
		case R.id.tv_newquestion:
			selectTab(0);
			break;
		case R.id.tv_finishih_question:
			selectTab(1);
			break;
		case R.id.tv_myquestion:
			selectTab(2);
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_getquestion);
		initViews();
		
		// The handler is created after initViews and before any search can be started from the UI,
		// so loadQuestions finds it set.
		handler = new SearchResultHandler(this);
		if(getIntent()!=null){
			courseId = getIntent().getStringExtra("courseId");
		}
		
		pagerAdapter = new QuestionPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new QuestionPageChangeListener(this));
	}
	
	
}
