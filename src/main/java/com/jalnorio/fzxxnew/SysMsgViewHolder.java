/*
 * Caches a message row's date, title and checkbox views so they can be reused.
 */
package com.jalnorio.fzxxnew;

import android.widget.CheckBox;
import android.widget.TextView;

class SysMsgViewHolder {
	
	TextView dateView;
	TextView titleView;
	CheckBox checkBox;

}
