/*
 * Hosts a QuestionFragment for the application's current course inside the shared
 * activity_score_phone layout, and closes at once when no course is selected. Back presses are
 * routed to the fragment, and resume and pause are reported to MobclickAgent analytics.
 */
package com.jalnorio.fzxxnew;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.forum.QuestionFragment;
import com.jalnorio.fzxxnew.course.CourseInfo;

public class QuestionActivity extends FragmentActivity  {

	private QuestionFragment questionFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashApplication app = ((CrashApplication) getApplication());
		CourseInfo course = app.getCurrentCourse();
		if (course == null) {
			finish();
		} else {
			setContentView(R.layout.activity_score_phone);
			questionFragment = QuestionFragment.newInstance(false, course.key);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_content, questionFragment).commit();	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press goes to the fragment and is consumed; auto-repeats
		// and all other keys return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        this.questionFragment.triggerBack();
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
