/*
 * Single-method callback that hands its caller one String result.
 */
package com.jalnorio.fzxxnew;

public interface StringResultCallback {
	void onResult(String result);
}
