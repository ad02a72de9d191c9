/*
 * Holds the name, credit and check box views of one row.
 */
package com.jalnorio.forum;

import android.widget.CheckBox;
import android.widget.TextView;

class CourseItemHolder {
	TextView courseName;
	TextView credit;
	CheckBox checkBox;
}
