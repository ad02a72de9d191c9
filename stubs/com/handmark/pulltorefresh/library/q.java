// Stand-in for Android-PullToRefresh's OnRefreshListener2 under its obfuscated name q:
// a(g) is the pull down from the start, b(g) the pull up from the end.
package com.handmark.pulltorefresh.library;

public interface q {

	void a(g refreshView);

	void b(g refreshView);
}
