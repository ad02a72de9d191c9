/*
 * Shows a ScoreFragment for the application's current course, passing its key and title, and
 * finishes when no course is selected; the layout is set before that check. Back presses go to the
 * fragment's handleBack, and resume and pause are reported to MobclickAgent.
 */
package com.jalnorio.fzxxnew;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.forum.ScoreFragment;
import com.jalnorio.fzxxnew.course.CourseInfo;

/**
 * 学习记分卡
 *
 */
public class ScoreActivity extends FragmentActivity {

	private ScoreFragment scoreFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_phone);

		CrashApplication app = ((CrashApplication)getApplication());
		CourseInfo course = app.getCurrentCourse();
		
		if (course == null) {
			finish();
		} else {
			scoreFragment = ScoreFragment.newInstance(false, course.key, course.title);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_content, scoreFragment).commit();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back event is consumed here; repeats and other keys return false without
		// reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        this.scoreFragment.handleBack();
	        return true;
	    }
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
