/*
 * Lists saved accounts as swipeable pages with a dot indicator and lets the user delete one.
 * Accounts are read once from AccountDao into the shared accounts list, which both the pager
 * adapter and removeAccount use. A delete goes from showDeleteDialog to startDelete, which shows
 * the progress bar and starts AccountUpdateThread, and then to removeAccount, which drops the
 * account from the store and from the list. The back key is ignored while the progress bar is
 * visible.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;
import com.jalnorio.fzxxnew.cache.AccountDao;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.domain.Account;

import java.util.List;

public class AccountActivity extends Activity {
	
	ProgressBar progressBar;
	private HackyViewPager viewPager;
	private CirclePageIndicator mIndicator;
	AccountPagerAdapter adapter;
	private AccountDao accountStore;
	List accounts;
	Handler handler;
	
	/**
	 * 删除账号确认对话框
	 */
	final void showDeleteDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除账号？");
		builder.setMessage("删除账号将同时该账号已下载课程");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton("删除", new MessageClickListener(this,position));
		builder.setNegativeButton("取消", new DismissDialogListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}
	
	/**
	 * The progress bar is made visible before the worker thread starts, because onKeyDown reads
	 * that visibility to block back presses while the delete runs.
	 */
	final void startDelete(int position){
		progressBar.setVisibility(View.VISIBLE);
		new AccountUpdateThread(this, position).start();
	}
	
	/**
	 * Does nothing when the list is null or empty; otherwise position must be a valid index. The
	 * stored row is deleted by loginId first and the list entry afterwards, so the account leaves
	 * both the store and the pager data.
	 */
	final void removeAccount(int position){
		if(accounts!=null && accounts.size()>0){
			Account account = (Account)accounts.get(position);
			if(accountStore!=null){
				accountStore.deleteByLoginId(account.loginId);
			}
			accounts.remove(position);
		}
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		accountStore = new AccountDao(this);
		accounts = accountStore.getAllAccounts();
		AppLog.info("AccountActivity", accounts.toString());
		setContentView(R.layout.ac_account);
		handler = new AccountHandler(this);
		progressBar = (ProgressBar) findViewById(R.id.bar);
		
		viewPager = (HackyViewPager)findViewById(R.id.pager);
		adapter = new AccountPagerAdapter(this, accounts, this,handler);
		viewPager.setAdapter(adapter);
		
		mIndicator=(CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);
		// When no accounts are saved, a toast is shown and message 2 is posted to AccountHandler
		// two seconds later.
		if(accounts.isEmpty()){
			Toast.makeText(this, "尚无已保存账号", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(2,2000);
		}
		
		DisplayMetrics density = getResources().getDisplayMetrics();
		// Converts a 5 dp radius to pixels, so on a display density of 2.0 the indicator dots get
		// a 10 px radius.
		mIndicator.setRadius(5*density.density);
		mIndicator.setPageColor(0xff686868);
		mIndicator.setFillColor(0xffd80001);
	}
	
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && progressBar.getVisibility() == View.VISIBLE) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AccountActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AccountActivity"); 
		MobclickAgent.onPause(this);
	}
	
	
}
