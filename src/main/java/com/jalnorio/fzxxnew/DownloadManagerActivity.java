/*
 * Shows the download screen. onCreate makes sure the shared course session exists, places a
 * DownloadFragment built with newInstance(false) into the rl_download container and prepares a
 * fade animation. Clicks on tv_high show or hide a list layout with that fade, and tv_delete
 * enters an edit mode. Both the back button and the system back key leave edit mode first and
 * close the screen only when not editing.
 */
package com.jalnorio.fzxxnew;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.course.CourseController;
import com.jalnorio.forum.DownloadFragment;

public class DownloadManagerActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout listLayout;
	private TextView normalLabel;
	private TextView editLabel;
	private AlphaAnimation fadeAnimation;
	private boolean menuVisible = false;
	private CourseDownloadAdapter menuController;
	private boolean editing = false;

	/**
	 * Fades from 20% to full opacity over 2000 ms, and this one instance serves both showing and
	 * hiding the list.
	 */
	private void initAnimation() {
		fadeAnimation = new AlphaAnimation(0.2f, 1.0f);
		fadeAnimation.setDuration(2000);
	}

	/**
	 * Both branches hide the list layout; the mode only picks which of the two labels is visible
	 * and is passed on to menuController.
	 */
	private void setEditMode(boolean mode) {
		if (mode) {
			listLayout.setVisibility(View.GONE);
			normalLabel.setVisibility(View.GONE);
			editLabel.setVisibility(View.VISIBLE);
			menuController.setEditMode(mode);
		} else {
			listLayout.setVisibility(View.GONE);
			normalLabel.setVisibility(View.VISIBLE);
			editLabel.setVisibility(View.GONE);
			menuController.setEditMode(mode);

		}
	}

	@Override
	public void onBackPressed() {
		// In edit mode back only leaves edit mode, so the screen closes on the next press.
		if (editing) {
			editing = false;
			setEditMode(editing);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:

			if (!editing) {
				finish();
				super.onBackPressed();
			} else {
				editing = false;
				setEditMode(editing);
			}
			break;
		case R.id.tv_high:
			if (!menuVisible) {
				menuVisible = true;
				listLayout.setVisibility(View.VISIBLE);
				listLayout.startAnimation(fadeAnimation);
			} else {
				menuVisible = false;
				listLayout.startAnimation(fadeAnimation);
				listLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.tv_delete:
			editing = true;
			setEditMode(editing);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manager);
		// The session is shared through the static AppSession field, so a new CourseController is
		// made only when none exists yet.
		if (null == AppSession.sessionInfo) {
			AppSession.sessionInfo = new CourseController(this);
		}

		DownloadFragment fragment = DownloadFragment.newInstance(false);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.rl_download, fragment).commit();
		initAnimation();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
