/*
 * Holds one dynamic row's child views so they can be reused when rows are recycled. The comment
 * listener reads commentLayout from it to find that row's comment area on screen.
 */
package com.jalnorio.forum;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorio.fzxxnew.view.PopTextView;

class DynamicViewHolder
{
	TextView nameText;
	TextView timeText;
	TextView contentText;
	LinearLayout commentLayout;
	LinearLayout layout1;
	LinearLayout layout2;
	LinearLayout layout3;
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	ImageView imageView4;
	PopTextView popText;
}
