/*
 * Runs the manager's startNginx(false) on its own thread, so asset copying and server start stay
 * off the caller's thread.
 */
package com.jalnorio.fzxxnew.course;

class ExternalDirStartThread extends Thread {
	final NginxManager manager;

	ExternalDirStartThread(NginxManager manager) {
		super();
		this.manager = manager;
	}
	@Override
	public void run() {
		manager.startNginx(false);
	}
}
