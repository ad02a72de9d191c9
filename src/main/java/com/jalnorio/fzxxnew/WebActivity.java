/*
 * Hosts a WebFragment built from the title and url extras of the starting intent, puts it in the
 * content frame, and reports pause and resume to the Umeng analytics agent.
 */
package com.jalnorio.fzxxnew;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.forum.WebFragment;

/**
 * web打开页面Activity
 */
public class WebActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		// Both values come from the intent's extras bundle, under the keys title and url.
		String title = getIntent().getExtras().getString("title");
		String url = getIntent().getExtras().getString("url");
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		WebFragment fragment = WebFragment.newInstance(title, url);
		// replace removes any fragment already in the content frame.
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.commit();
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
