/*
 * Shows a course introduction passed in the "intro" extra, with a placeholder when it is missing
 * or blank, and a back button that closes the screen. The "isPad" extra decides whether the screen
 * may stay in landscape.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;

public class PageIntro extends Activity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView introText;
	private boolean isPad;

	// phones are kept in portrait
	private void adjustOrientation() {
		// isPad stays false when no extras arrived, so such a launch is treated as a phone.
		if (!isPad && this.getResources().getConfiguration().orientation == 2)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(1);
		this.setContentView(R.layout.course_intro);

		Bundle extras = getIntent().getExtras();
		// Starts empty, so a launch without extras shows the placeholder. getString can still
		// return null when only the key is missing, which the check below covers.
		String intro = "";
		if (extras != null) {
			this.isPad = extras.getBoolean("isPad");
			intro = extras.getString("intro");
		}

		adjustOrientation();

		introText = (TextView) findViewById(R.id.text);
		// Whitespace-only text such as "   " also gets the placeholder.
		if (intro == null || intro.isEmpty() || intro.trim().isEmpty()) {
			introText.setText("暂无简介");
		} else {
			introText.setText(intro);
		}
		Log.e("PageIntro", intro == null ? "" : intro);

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageIntro");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageIntro");
		MobclickAgent.onResume(this);
	}

}
