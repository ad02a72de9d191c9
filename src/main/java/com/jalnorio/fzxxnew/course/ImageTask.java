/*
 * Plain mutable holder with package-level fields and no logic; whoever builds a task fills the
 * fields directly.
 */
package com.jalnorio.fzxxnew.course;

import android.view.View;

/**
 * One image request of ImageLoader: the source url (http or a local path), the target view and
 * an optional thumbnail size (0 keeps the decoded size).
 */
class ImageTask {
	String url;
	View view;
	int width;
	int height;
}
