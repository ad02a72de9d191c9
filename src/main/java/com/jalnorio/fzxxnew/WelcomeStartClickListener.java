/*
 * On the start button, commits isFirst as false to userPrefs, opens LoginActivity, pushes this
 * activity onto ActivityStack and then finishes it.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;

import com.jalnorio.fzxxnew.course.ActivityStack;

class WelcomeStartClickListener implements View.OnClickListener {
	final WelcomeActivity activity;
	WelcomeStartClickListener(WelcomeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.userPrefs.edit().putBoolean("isFirst", false).commit();
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		ActivityStack.getInstance().push(activity);
		activity.finish();
	}

}
