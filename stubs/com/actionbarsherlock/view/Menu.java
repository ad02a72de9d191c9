// Stand-in for ActionBarSherlock's Menu: the options menu type the sliding activities' callbacks
// take (no members of it are used).
package com.actionbarsherlock.view;

public interface Menu {
}
