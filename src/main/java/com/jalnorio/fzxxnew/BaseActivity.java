/*
 * A base for screens with a sliding side menu. It puts SlidFragment into the menu frame, styles
 * the menu, and reports resume and pause to the analytics agent.
 */
package com.jalnorio.fzxxnew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity  extends SlidingFragmentActivity {

	protected Fragment menuFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_frame);
		// A fresh start adds the menu fragment. After a restore, the fragment manager already
		// holds it, so it is only looked up; a failed lookup or cast is ignored and menuFragment
		// stays null.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			menuFragment = new SlidFragment();
			t.replace(R.id.menu_frame, menuFragment);
			t.commit();
		} else {
			try{
				menuFragment = (ListFragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
			}catch(Exception e){
			}
		}

		// customize the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// The menu content fades by 0.35 while it slides. In full-screen touch mode, a swipe
		// anywhere on the content opens the menu.
		menu.setFadeDegree(0.35f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	
}
