/*
 * Callback that DynamicFragment invokes on back press when it was not opened from a notification.
 */
package com.jalnorio.forum;

interface BackListener3 {
	public void onBack();
}
