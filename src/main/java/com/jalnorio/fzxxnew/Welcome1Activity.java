/*
 * First welcome step: shows a greeting that names the app and asks for a nickname. A tap on the
 * next label goes to WelcomeNameClickListener. showLoading shows the progress bar and starts a
 * NicknameSubmitThread. startNextActivity passes the typed nickname on under the extra key nick
 * and fades to the target screen.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;

/**
 * 欢迎页
 */
public class Welcome1Activity extends Activity {

	/**
	 * initViews fills only slots 0, 2 and 3, so slot 1 stays null.
	 */
	private TextView[] textViews = new TextView[4];
	EditText nickEdit;
	private ProgressBar progressBar;
	Handler handler = new WelcomeHandler(this);

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.pb);
		nickEdit = (EditText) findViewById(R.id.et_nick);
		textViews[0] = (TextView) findViewById(R.id.tv_title);
		textViews[0].setVisibility(View.VISIBLE);
		textViews[0].setText("欢迎您！");
		textViews[2] = (TextView) findViewById(R.id.right);
		textViews[2].setVisibility(View.VISIBLE);
		textViews[2].setText("下一步");
		textViews[2].setOnClickListener(new WelcomeNameClickListener(this));
		textViews[3] = (TextView) findViewById(R.id.info);
		String name = getResources().getString(R.string.app_name);
		// The app name comes from string resources, so the prompt follows the localized name.
		textViews[3].setText("欢迎你使用全新的" + name + "移动端,请问大家该怎么称呼你?");
	}

    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcom1);
		initViews();
	}

	/**
	 * 进入下一步
	 * @param target
	 */
	void startNextActivity(Class<?> target) {
		Intent i = new Intent(this, target);
		// The nickname is read untrimmed at the moment of the call.
		i.putExtra("nick", nickEdit.getText().toString());
		startActivity(i);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	/** Toast消息显示 */
	void showToast(String content) {
		Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT)
				.show();
	}

	/** 加载进度显示 */
	final void showLoading() {
		// The bar is made visible before the thread starts, so it shows for the whole submit.
		progressBar.setVisibility(View.VISIBLE);
		NicknameSubmitThread thread = new NicknameSubmitThread(this);
		thread.start();
	}
}
