/*
 * Checks the nickname field when clicked. Text that is not blank, where whitespace alone counts as
 * blank, calls showLoading; otherwise a prompt toast is shown.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

import org.apache.commons.lang3.StringUtils;

class WelcomeNameClickListener implements View.OnClickListener {
	final Welcome1Activity activity;
	WelcomeNameClickListener(Welcome1Activity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (!StringUtils.isBlank(activity.nickEdit.getText().toString())) {
			activity.showLoading();
		} else {
			activity.showToast("请输入昵称!");
		}
	}

}
