// Stand-in for SlidingMenu's SlidingFragmentActivity (its ActionBarSherlock flavour): a support
// FragmentActivity whose window holds a SlidingMenu; setContentView fills the content, and
// setBehindContentView the menu behind it. The options menu callbacks are also offered with
// ActionBarSherlock's Menu/MenuItem types, and getSupportActionBar wraps the platform action bar.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The layout params are dropped here, while the real SlidingFragmentActivity hands them on
		// with the view.
		slidingMenu.setContent(view);
	}

	/**
	 * Nothing checks that this is called during onCreate, whereas the real class throws
	 * IllegalStateException after onCreate if no behind view was set.
	 */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public ActionBar getSupportActionBar() {
		android.app.ActionBar actionBar = getActionBar();
		return actionBar == null ? null : new ActionBar(actionBar);
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		return onCreateOptionsMenu(new Menu() {
		});
	}

	@Override
	public boolean onOptionsItemSelected(final android.view.MenuItem item) {
		MenuItem wrapped = new MenuItem() {
			@Override
			public int getItemId() {
				return item.getItemId();
			}
		};
		return onOptionsItemSelected(wrapped) || super.onOptionsItemSelected(item);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
