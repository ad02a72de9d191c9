/*
 * TextView that always reports itself as focused. TextView runs marquee scrolling only for a
 * focused view, so the marquee keeps going without real focus.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RollTextView extends TextView {

	public RollTextView(Context context) {
		super(context);
	}

	public RollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
