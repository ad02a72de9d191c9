package com.jalnorio.fzxxnew.course;

class WorkerThread extends Thread {
		final DeleteConfirmListener listener;

		WorkerThread(DeleteConfirmListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			listener.owner.deleteLocalCourses();
		}
	}
