/*
 * Callback that BackgroundTask invokes, inside its own lock, once an uncancelled run finishes.
 */
package com.jalnorio.fzxxnew.yun;

public interface CompletionListener {
	void onComplete(BackgroundTask task);
}
