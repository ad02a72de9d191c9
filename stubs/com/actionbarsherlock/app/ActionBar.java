// Stand-in for ActionBarSherlock's ActionBar, reached through its obfuscated member names: a thin
// wrapper over the platform action bar. a(boolean) shows the home button as "up".
package com.actionbarsherlock.app;

public class ActionBar {

	private final android.app.ActionBar actionBar;

	public ActionBar(android.app.ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void a(boolean showHomeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}
}
