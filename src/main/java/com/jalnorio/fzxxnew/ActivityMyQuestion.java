/*
 * Shows two pager pages switched by two tabs, with MyQuestionPagerAdapter supplying the pages and
 * a page change listener attached in onCreate. Tab indexes 0 and 1 match the pager's page indexes,
 * and selectTab keeps the tab styling, currentTab and the pager in step.
 */
package com.jalnorio.fzxxnew;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tsinghua.helper.R;

public class ActivityMyQuestion extends FragmentActivity implements View.OnClickListener {
	
	private ViewPager viewPager;
	private MyQuestionPagerAdapter pagerAdapter;
	private TextView[] tabViews = new TextView[2];
	private int currentTab = 0;
	String  courseId;
	
	private void initViews(){
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		tabViews[0] = (TextView) findViewById(R.id.tv_question);
		tabViews[1] = (TextView) findViewById(R.id.tv_collection);
		for(int i = 0; i < tabViews.length; i++){
			tabViews[i].setOnClickListener(this);
		}
		viewPager = (ViewPager) findViewById(R.id.vp_question);
	}
	
	/**
	 * Does nothing for the tab that is already current. Otherwise it restyles the old tab and the
	 * new tab, moves the pager only when it is not already on that page, and records index as
	 * currentTab.
	 */
	final void selectTab(int index){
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

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			super.onBackPressed();
			break;
		case R.id.tv_question:
			selectTab(0);
			break;
		case R.id.tv_collection:
			selectTab(1);
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquestion);
		initViews();
		pagerAdapter = new MyQuestionPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new MyQuestionPageChangeListener(this));
	}
}
