/*
 * Third welcome step, where the user picks tags for three slots. For each slot index i,
 * itemRows[i] with itemNames[i] and deleteButtons[i] shows a chosen name, and addRows[i] with
 * addButtons[i] is the add area. The twelve tag titles use ChoiceTagClickListener and the delete
 * icons use ChoiceClickListener. onCreate starts a SysInfoLoadRunnable. The right label either
 * submits the shown names on a worker thread through reloadWithTags, which sends message 1 or 2 to
 * Welcome3Handler, or, when selectedCount is 0, opens MainFragmentActivity with the stored login
 * values.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.ServerRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 标签设定页
 */
public class Welcome3Activity extends Activity implements View.OnClickListener {

	/**
	 * submitter is created lazily in reloadWithTags. existingItems is read there to skip names
	 * that are already stored.
	 */
	ServerRequest submitter;
	String existingItems, userType;
	private String nick;
	ProgressBar progressBar;
	// 所有面板
	private TextView[] itemTitles = new TextView[12];
	TextView[] navButtons = new TextView[3];
	private TextView[] addButtons = new TextView[3];
	TextView[] itemNames = new TextView[3];

	ImageView[] deleteButtons = new ImageView[3];
	View[] itemRows = new View[3];
	View[] addRows = new View[3];
	// 页面布局
	private LinearLayout myLayout;
	// 已选取信息
	private ArrayList items = new ArrayList();
	// 选择数目
	int selectedCount = 0;

	// 回调设定
	private Handler handler = new Welcome3Handler(this);

	/**
	 * 初始化数据及界面组件
	 */
	private void initViews() {
		// 获取相关组件
		myLayout = (LinearLayout) findViewById(R.id.rl_my);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		// 初始化标题区域
		navButtons[0] = (TextView) findViewById(R.id.tv_title);
		navButtons[0].setVisibility(View.VISIBLE);
		navButtons[0].setText("欢迎您 !");
		navButtons[1] = (TextView) findViewById(R.id.left);
		navButtons[1].setVisibility(View.VISIBLE);
		navButtons[1].setText("上一页");
		navButtons[2] = (TextView) findViewById(R.id.right);
		navButtons[2].setVisibility(View.VISIBLE);
		navButtons[2].setText("跳过");
		// 添加点击响应
		navButtons[1].setOnClickListener(this);
		navButtons[2].setOnClickListener(this);
		// 初始化显示框
		itemRows[0] = findViewById(R.id.rl1);
		itemRows[1] = findViewById(R.id.rl2);
		itemRows[2] = findViewById(R.id.rl3);
		// 初始化选择区域
		addRows[0] = findViewById(R.id.rl_add_01);
		addRows[1] = findViewById(R.id.rl_add_02);
		addRows[2] = findViewById(R.id.rl_add_03);
		// 初始化列表项
		itemTitles[0] = (TextView) findViewById(R.id.t1);
		itemTitles[1] = (TextView) findViewById(R.id.t2);
		itemTitles[2] = (TextView) findViewById(R.id.t3);
		itemTitles[3] = (TextView) findViewById(R.id.t4);
		itemTitles[4] = (TextView) findViewById(R.id.t5);
		itemTitles[5] = (TextView) findViewById(R.id.t6);
		itemTitles[6] = (TextView) findViewById(R.id.t7);
		itemTitles[7] = (TextView) findViewById(R.id.t8);
		itemTitles[8] = (TextView) findViewById(R.id.t9);
		itemTitles[9] = (TextView) findViewById(R.id.t10);
		itemTitles[10] = (TextView) findViewById(R.id.t11);
		itemTitles[11] = (TextView) findViewById(R.id.t12);
		// 响应按钮
		addButtons[0] = (TextView) findViewById(R.id.add_01);
		addButtons[1] = (TextView) findViewById(R.id.add_02);
		addButtons[2] = (TextView) findViewById(R.id.add_03);
		// 删除按钮
		deleteButtons[0] = (ImageView) findViewById(R.id.del1);
		deleteButtons[1] = (ImageView) findViewById(R.id.del2);
		deleteButtons[2] = (ImageView) findViewById(R.id.del3);
		// 数据显示
		itemNames[0] = (TextView) findViewById(R.id.tv_del1);
		itemNames[1] = (TextView) findViewById(R.id.tv_del2);
		itemNames[2] = (TextView) findViewById(R.id.tv_del3);
		// 删除按钮事件响应
		for (int i = 0; i < deleteButtons.length; i++)
			deleteButtons[i].setOnClickListener(new ChoiceClickListener(this));
		// 文字点击事件
		for (int i = 0; i < itemTitles.length; i++)
			itemTitles[i].setOnClickListener(new ChoiceTagClickListener(this));
		// 添加按钮点击事件
		for (int i = 0; i < addButtons.length; i++)
			addButtons[i].setOnClickListener(this);
	}

	/** 提交所选标签 */
	final void reloadWithTags() {
		try {
			StringBuilder sb = new StringBuilder();
			// 获取用户选择的标签
			sb.append("+:");
			for (int i = 0; i < itemRows.length; i++) {
				if (itemRows[i].getVisibility() == View.VISIBLE) { // 已选择
					String itemName = itemNames[i].getText().toString();
					// continue skips a name already in existingItems, and later slots are still
					// added. existingItems must be set first: a null value throws, the
					// catch takes it, and the handler gets message 2.
					if (existingItems.contains(itemName))
						continue;
					sb.append(itemName + ",");
				}
			}

			Log.d("Welcome3Activity", sb.toString());

			// 标签上传
			if (submitter == null)
				submitter = new ServerRequest(this);
			String url = sb.toString();
			// Dropping the last character removes the trailing comma. If no name was kept, it
			// removes the colon instead and sends only +.
			String result = submitter.postTagRequest(url.substring(0,
					url.length() - 1));
			JSONObject back = new JSONObject(result);
			// Message 1 means success and message 2 means success was false. A network or JSON
			// exception, including a missing "success" key, goes to the catch, which sends message 2.
			if (back.getBoolean("success")) { // 加载成功，记录信息
				handler.sendEmptyMessage(1);
				return;
			}

			// 加载失败
			handler.sendEmptyMessage(2);

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/** 直接进入Activity */
	final void startActivityAndFinish(Class<?> target) {
		Intent i = new Intent(this, target);
		// Slots 0 to 3 of storagePaths go out as the type, id, pass and token extras, so the array
		// needs at least four entries.
		i.putExtra("type", CrashApplication.storagePaths[0]);
		i.putExtra("id", CrashApplication.storagePaths[1]);
		i.putExtra("pass", CrashApplication.storagePaths[2]);
		i.putExtra("token", CrashApplication.storagePaths[3]);
		startActivity(i);
		finish();
	}

	/** 返回上一界面 */
	private void goBackTo(Class<?> target) {
		Intent i = new Intent(this, target);
		i.putExtra("nick", nick);
		startActivity(i);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			// Going back passes nick on and fades, then finishes this step.
			goBackTo(Welcome2Activity.class);
			break;
		case R.id.right:
			// With a positive count, the tags are submitted off the UI thread while the progress
			// bar shows.
			if (selectedCount > 0) {
				progressBar.setVisibility(View.VISIBLE);
				new Thread(new Welcome3ReloadRunnable(this)).start();
			} else { // 没选择直接进入
				startActivityAndFinish(MainFragmentActivity.class);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view must be set before initViews looks up the views, and the feature
		// request must come before both.
		setContentView(R.layout.activity_welcom3);
		initViews();
		// 初始化标签数据
		new Thread(new SysInfoLoadRunnable(this)).start();
	}
}
