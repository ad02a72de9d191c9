/*
 * Callback with no arguments and no result, run through perform.
 */
package com.jalnorio.forum;

interface ActionCallback2 {
	void perform();
}
