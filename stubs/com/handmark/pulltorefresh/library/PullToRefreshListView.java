// Stand-in for Android-PullToRefresh's PullToRefreshListView: PullToRefreshBase around a real
// ListView whose row 0 is an empty header; a pull may start when the list shows its first (or last) row in full.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list's first row is the (empty) pull header, as the item listeners count it (position - 1)
		ListView list = new ListView(context);
		list.addHeaderView(new View(context), null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		return first == null
				|| (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		View last = list.getChildAt(list.getChildCount() - 1);
		return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}
}
