/*
 * Caches the three text views of one article row for reuse.
 */
package com.jalnorio.forum;

import android.widget.TextView;

import com.jalnorio.fzxxnew.view.RollTextView;

class ArticleViewHolder {
	RollTextView descView;
	TextView timeView;
	RollTextView titleView;
}
