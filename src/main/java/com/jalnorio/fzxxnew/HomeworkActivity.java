/*
 * Hosts the homework fragment for the application's current course in the forum layout, and closes
 * straight away when no course is set. Analytics sessions follow the pause and resume callbacks.
 */
package com.jalnorio.fzxxnew;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.forum.HomeworkFragment;
import com.jalnorio.fzxxnew.course.CourseInfo;

public class HomeworkActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application app = getApplication();
		CourseInfo currentCourse = ((CrashApplication) app).getCurrentCourse();
		if (currentCourse == null) {
			finish();
		}else{
			// Must come before setContentView, which Android requires for window features.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_forum_phone);
			// Replaces frame_content with the fragment built from false and the course key.
			HomeworkFragment forumFragment = HomeworkFragment.newInstance(
					false, currentCourse.key);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_content, forumFragment).commit();
		}
		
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
