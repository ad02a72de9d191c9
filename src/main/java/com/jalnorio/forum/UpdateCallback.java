/*
 * Callback with a single method that reports a finished task.
 */
package com.jalnorio.forum;

interface UpdateCallback {

	void onTaskDone();
}
