/*
 * Runs LoginManager.login off the calling thread, then clears the manager's loginThread so that
 * startLogin can begin a new attempt.
 */
package com.jalnorio.fzxxnew.course;

class LoginThread extends Thread {
	
	final LoginManager manager;
	final String username;
	final String password;
	
	LoginThread( LoginManager manager, String username, String password ) {
		this.manager = manager;
		this.username = username;
		this.password = password;
	};
	
	@Override
	public void run() {
		manager.login( username, password );
		manager.loginThread = null;
	}
}
