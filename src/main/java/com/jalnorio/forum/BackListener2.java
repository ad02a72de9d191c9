/*
 * Callback that TeachSelectFragment calls when its back button is tapped.
 */
package com.jalnorio.forum;

interface BackListener2 {
	void onBack();
}
