// Stand-in for ActionBarSherlock's MenuItem, reached through its obfuscated member names:
// b() is the item's id.
package com.actionbarsherlock.view;

public interface MenuItem {

	int b();
}
