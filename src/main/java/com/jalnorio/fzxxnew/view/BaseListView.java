/*
 * A ListView that turns off over-scrolling on API 9 and above. Only the XML (AttributeSet)
 * constructor applies this; the code-only constructor keeps the default behaviour.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class BaseListView extends ListView {

	public BaseListView(Context context) {
		super(context);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Integer.valueOf(Build.VERSION.SDK) >= 9) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

}
