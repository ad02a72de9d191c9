/*
 * Runs the manager's startNginx(false) on its own thread after selectStoragePath saves a writable
 * root.
 */
package com.jalnorio.fzxxnew.course;

class VolumeStartThread extends Thread {
	final NginxManager manager;

	VolumeStartThread(NginxManager manager) {
		super();
		this.manager = manager;
	}
	@Override
	public void run() {
		manager.startNginx(false);
	}
}
