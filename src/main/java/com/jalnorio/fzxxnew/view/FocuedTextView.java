/*
 * A TextView that always reports itself as focused. Features that need focus, such as marquee
 * scrolling, therefore keep running while other views hold the real focus.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

public class FocuedTextView extends TextView {

	public FocuedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	@ViewDebug.ExportedProperty(category = "focus")
	public boolean isFocused() {
		return true;
	}
}
