/*
 * Runs the root scan in hasMultipleRoots off the caller's thread, since the scan writes probe
 * files. It sends 15 when more than one writable root exists, otherwise 16.
 */
package com.jalnorio.fzxxnew.course;

class StoragePathCheckThread extends Thread {

	final NginxManager manager;

	StoragePathCheckThread(NginxManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.hasMultipleRoots()) {
			manager.handler.sendEmptyMessage(15);
		} else {
			int msgWhat = 16;
			manager.handler.sendEmptyMessage(msgWhat);
		}
	}
}
