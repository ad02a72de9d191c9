/*
 * Runs removeSelectedCourses of the listener's CourseDeleter off the calling thread, then sends
 * message 100; exceptions are printed and logged instead.
 */
package com.jalnorio.fzxxnew.course;

class DeleteTask extends Thread {
	
	final PromptConfirmListener listener;
	DeleteTask(PromptConfirmListener confirmListener) {
		super();
		listener = confirmListener;
	}

	@Override
	public void run() {
		try {
			listener.owner.removeSelectedCourses();
			listener.owner.handler.sendEmptyMessage(100);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("DeleteCourse", e.toString());
		}
	}
}
