/*
 * Timer task that calls checkNginxStatus on the timer's thread. NginxManager schedules one
 * instance to fire once after a second.
 */
package com.jalnorio.fzxxnew.course;

import java.util.TimerTask;

class NginxStatusTask extends TimerTask {
	final NginxManager manager;

	NginxStatusTask(NginxManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.checkNginxStatus();
	}
}
