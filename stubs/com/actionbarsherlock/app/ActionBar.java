// Stand-in for ActionBarSherlock's ActionBar: a thin wrapper over the platform action bar.
package com.actionbarsherlock.app;

public class ActionBar {

	private final android.app.ActionBar actionBar;

	public ActionBar(android.app.ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}
}
