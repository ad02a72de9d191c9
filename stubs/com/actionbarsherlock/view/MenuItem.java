// Stand-in for ActionBarSherlock's MenuItem: the item's id.
package com.actionbarsherlock.view;

public interface MenuItem {

	int getItemId();
}
