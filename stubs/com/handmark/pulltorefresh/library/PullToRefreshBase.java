// Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding a label
// above and below the refreshable view. Dragging the view past its start (or end) and letting go,
// or calling setRefreshing, starts a refresh and calls the refresh listener; onRefreshComplete ends
// it. The mode may come from XML as the string attribute ptrMode (a Mode name, e.g. "BOTH").
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public enum State {
		PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/** How the loading label is animated; this stand-in shows a plain text label. */
	public enum AnimationStyle {
		ROTATE
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private final T refreshableView;
	private final TextView headerLabel;
	private final TextView footerLabel;
	private CharSequence lastUpdatedLabel;
	private boolean built;

	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private State state;
	private boolean refreshing;

	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private OnPullEventListener<T> onPullEventListener;

	private final int touchSlop;
	private final int releaseDistance;
	private float downY;
	private boolean pulling;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if ("ptrMode".equals(attrs.getAttributeName(i))) {
					// This takes the constant name, such as BOTH, from an attribute of that name
					// in any namespace. The library's XML values, such as both or pullFromStart,
					// throw IllegalArgumentException here; the library reads them from its own
					// styleable attribute.
					mode = Mode.valueOf(attrs.getAttributeValue(i));
				}
			}
		}
		headerLabel = createLabel(context);
		footerLabel = createLabel(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		built = true;
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context);
		this.mode = mode;
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
		// The style is ignored here, while the library uses it to pick a rotating or flipping
		// loading indicator.
		this(context, mode);
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(pad, pad, pad, pad);
		label.setVisibility(GONE);
		return label;
	}

	/** Creates the view that is pulled: a ListView, a ScrollView. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its very start, so that a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its very end, so that a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** Children given in XML go into the refreshable view, as with a plain ScrollView. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (built) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				lastUpdatedLabel = label;
				if (state != null) {
					showLabel(state);
				}
			}
		};
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Sets the direction the next setRefreshing(..) refreshes from. */
	public void setCurrentMode(Mode mode) {
		this.currentMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		onPullEventListener = listener;
	}

	/**
	 * Starts a refresh from the current mode's side and calls the refresh listener. With
	 * showViews the refreshing label is shown until onRefreshComplete.
	 */
	public void setRefreshing(boolean showViews) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		setState(State.REFRESHING);
		if (!showViews) {
			hideLabels();
		}
		boolean fromEnd = currentMode == Mode.PULL_FROM_END;
		// Both listeners may be set at once, and both run here; the library keeps only the one set
		// last and calls only that one.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
		if (onRefreshListener2 != null) {
			if (fromEnd) {
				onRefreshListener2.onPullUpToRefresh(this);
			} else {
				onRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		pulling = false;
		state = null;
		hideLabels();
	}

	private void setState(State newState) {
		if (newState == state) {
			return;
		}
		state = newState;
		showLabel(newState);
		if (onPullEventListener != null) {
			onPullEventListener.onPullEvent(this, newState, currentMode);
		}
	}

	private void showLabel(State s) {
		// These texts are fixed Chinese strings, while the library takes its pull, release and
		// refreshing labels from its string resources.
		String text = s == State.REFRESHING ? "正在刷新…"
				: s == State.RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新";
		if (lastUpdatedLabel != null && lastUpdatedLabel.length() > 0) {
			text = text + "\n" + lastUpdatedLabel;
		}
		TextView label = currentMode == Mode.PULL_FROM_END ? footerLabel : headerLabel;
		label.setText(text);
		label.setVisibility(VISIBLE);
	}

	private void hideLabels() {
		headerLabel.setVisibility(GONE);
		footerLabel.setVisibility(GONE);
	}

	private boolean allows(Mode side) {
		return mode == Mode.BOTH || mode == side;
	}

	/** Begins a pull when the finger has moved past the slop away from a view edge it shows. */
	private boolean startPull(float y) {
		float dy = y - downY;
		if (dy > touchSlop && allows(Mode.PULL_FROM_START) && isReadyForPullStart()) {
			currentMode = Mode.PULL_FROM_START;
			pulling = true;
		} else if (dy < -touchSlop && allows(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
			currentMode = Mode.PULL_FROM_END;
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
			return startPull(event.getY());
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling || startPull(event.getY())) {
				// Only the label changes while pulling. The content does not follow the finger as
				// it does in the library, and horizontal moves are not told apart from vertical
				// ones.
				setState(Math.abs(event.getY() - downY) > releaseDistance
						? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean release = pulling && state == State.RELEASE_TO_REFRESH
					&& event.getActionMasked() == MotionEvent.ACTION_UP;
			pulling = false;
			if (release) {
				setRefreshing(true);
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			return pulling;
		}
	}
}
