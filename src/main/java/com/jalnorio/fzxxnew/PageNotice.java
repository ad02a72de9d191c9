/*
 * Lists notices in a pull-to-refresh list, either course notices or platform announcements
 * depending on the "from" extra, and shows a chosen item in an embedded WebView. The bound view
 * holds the list; goBack and the back key use its visibility to tell whether the list or the web
 * page is on screen. showLoading starts a LoadNoticeThread. showItems binds the shared items list
 * to the adapter and advances page, which together with pageSize holds the paging position.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.adapter.NoticeListAdapter;
import com.jalnorio.fzxxnew.domain.Notice;
import com.jalnorio.fzxxnew.domain.PublicMsg;

import java.util.ArrayList;

public class PageNotice extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_notice);

		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the launching intent must carry extras. A
		// value of 0 selects course notices.
		from = bundle.getInt("from");

		((TextView) findViewById(R.id.common_titlebar_name))
				.setText(bundle.getString("title"));
		((ImageButton) findViewById(R.id.common_titlebar_left))
				.setOnClickListener(new PageNoticeClickListener(this));

		topProgress = (ProgressBar) findViewById(R.id.bar);

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(new PageNoticeRefreshListener(this));

		innerListView = listView.getRefreshableView();
		innerListView
				.setOnItemClickListener(new PageNoticeItemClickListener(this));
		boundView = findViewById(R.id.bound);

		bottomProgress = (ProgressBar) findViewById(R.id.arrange_ProgressBar);

		webView = (WebView) findViewById(R.id.web);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new NoticeWebViewClient(this));
		webView.setWebChromeClient(new NoticeWebChromeClient(this));

		if (from == 0) {
			// Course notices take the title of the application's current course.
			title = ((CrashApplication) getApplication()).getCurrentCourse().title;
		}

		handler = new PageNoticeHandler(this);

		showLoading();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	ProgressBar topProgress;
	ProgressBar bottomProgress;
	PullToRefreshListView listView;
	private ListView innerListView;
	Notice notice;
	private NoticeListAdapter adapter;
	Handler handler;
	ArrayList items = new ArrayList();
	int from;
	PublicMsg publicMsg;
	WebView webView;
	View boundView;
	int page = 1;
	int pageSize = 20;
	String title;

	// closes the web view first, the page only when the list is shown
	final void goBack() {
		// Loading about:blank clears the previous page when returning to the list.
		if (boundView.getVisibility() == View.VISIBLE)
			finish();
		else {
			boundView.setVisibility(View.VISIBLE);
			webView.loadUrl("about:blank");
		}
	}

	/**
	 * loadedCount is compared to 0 to decide whether page advances.
	 */
	final void showItems(int loadedCount) {
		// An empty list shows a tip ("no course notices" for from 0, "no platform announcements"
		// otherwise) and returns without touching the adapter or page.
		if (this.items.isEmpty()) {
			TextView tipText = (TextView) findViewById(R.id.tip);
			if (this.from == 0) {
				tipText.setText("暂无课程通知");
			} else {
				tipText.setText("暂无平台公告");
			}
			tipText.setVisibility(View.VISIBLE);
			return;
		}
		// The adapter is created once around items; later calls only ask it to redraw.
		if (this.adapter == null) {
			this.adapter = new NoticeListAdapter(this, this.items);
			this.innerListView.setAdapter(this.adapter);
		} else {
			this.adapter.notifyDataSetChanged();
		}

		if (loadedCount > 0) {
			// A load that returned any rows moves to the next page; for example, page 1 with 20
			// rows becomes page 2.
			page++;

			if (items.isEmpty()) {
				showLoading();
			}
		}

	}

	final void showLoading() {
		// The visible top bar marks a load in progress, so a repeat call while it shows starts no
		// second thread.
		if (topProgress.getVisibility() != View.VISIBLE) {
			topProgress.setVisibility(View.VISIBLE);
			new LoadNoticeThread(this).start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageNotice");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageNotice");
		MobclickAgent.onResume(this);
	}
}
