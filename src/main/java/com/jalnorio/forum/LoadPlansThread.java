/*
 * Runs the fragment's blocking loadPlans call off the UI thread.
 */
package com.jalnorio.forum;

class LoadPlansThread extends Thread {
	final TeachSelectFragment fragment;
	LoadPlansThread(TeachSelectFragment f){
		fragment=f;
	}

	@Override
		public void run() {
			fragment.loadPlans();
		}
}
