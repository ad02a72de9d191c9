/*
 * Runs deleteLocalCourses on the owner of the given AlertConfirmListener, off the calling thread.
 */
package com.jalnorio.fzxxnew.course;

class WorkerThread extends Thread {
		final AlertConfirmListener listener;

		WorkerThread(AlertConfirmListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			listener.owner.deleteLocalCourses();
		}
	}
