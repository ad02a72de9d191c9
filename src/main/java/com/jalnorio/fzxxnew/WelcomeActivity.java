/*
 * Shows the launch carousel: a ViewPager with three pages. The first two are full-screen,
 * center-cropped images, and the third is an inflated layout whose tv_find text hands off to
 * WelcomeStartClickListener. Back presses are ignored, so the back key does not leave this screen.
 * userPrefs opens the private usrinfo preferences file for other classes in the package that hold
 * this activity.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsinghua.helper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 */
public class WelcomeActivity extends Activity {

	SharedPreferences userPrefs;

	private WelcomePagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		userPrefs = getSharedPreferences("usrinfo", Context.MODE_PRIVATE);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_welcome);
		// 准备图片资源
		ImageView imageOne = new ImageView(this);
		// MATCH_PARENT on both axes with CENTER_CROP fills each page and cuts off any overflow,
		// without stretching.
		imageOne.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageOne.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageOne.setImageResource(R.drawable.welcome1);
		ImageView imageTwo = new ImageView(this);
		imageTwo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageTwo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageTwo.setImageResource(R.drawable.welcome2);
		View layout = View.inflate(this, R.layout.item_welcome, null);
		TextView tvFindTwo = (TextView) layout.findViewById(R.id.tv_find);
		tvFindTwo.setOnClickListener(new WelcomeStartClickListener(this));
		// The list order sets the page order: image one, image two, then the start page.
		List<View> views = new ArrayList<View>();
		views.add(imageOne);
		views.add(imageTwo);
		views.add(layout);
		// 设置Adapter
		if (adapter == null) {
			adapter = new WelcomePagerAdapter(this, views);
		}
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// 欢迎页面不支持退回
	}
}
