// Stand-in for Android-PullToRefresh's ILoadingLayout: the header/footer label that
// PullToRefreshBase.getLoadingLayoutProxy() hands to the refresh listeners.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);
}
