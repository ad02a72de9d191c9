// Stand-in for Android-PullToRefresh's OnRefreshListener under its obfuscated name p:
// a(g) is onRefresh.
package com.handmark.pulltorefresh.library;

public interface p {

	void a(g refreshView);
}
