// Stand-in for Android-PullToRefresh's PullToRefreshBase under its obfuscated name g, as the
// obfuscated listeners p and q receive it. PullToRefreshBase implements it.
package com.handmark.pulltorefresh.library;

public interface g {

	ILoadingLayout getLoadingLayoutProxy();
}
