/*
 * Invoked by the notice list fragment when its back button finishes it.
 */
package com.jalnorio.forum;

interface NoticeCallback {
	public void  onComplete();
}
