/*
 * A pull-to-refresh list whose measured height grows to fit all of its content instead of staying
 * bounded. The constructors only pass their arguments through to PullToRefreshListView, and
 * onMeasure swaps the incoming height spec for an effectively unbounded AT_MOST spec.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MeasurePullListView extends PullToRefreshListView {

	public MeasurePullListView(Context context) {
		super(context);

	}

	public MeasurePullListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MeasurePullListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		
	}

	public MeasurePullListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This is the largest size a MeasureSpec can carry. AT_MOST lets the child measure to its
		// content's full height instead of the parent's limit.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
