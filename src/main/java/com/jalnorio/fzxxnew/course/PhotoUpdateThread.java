/*
 * Worker thread that makes one QaLoader.deleteAnswer call with the captured arguments, then sets
 * the loader's worker field to null.
 */
package com.jalnorio.fzxxnew.course;

class PhotoUpdateThread extends Thread {
	final QaLoader loader;
	final String loginId;
	final String keeps;
	final String names;
	final int photoId;

	PhotoUpdateThread(QaLoader qaLoader, String loginId, String keeps,
			String names, int photoId) {
		super();
		this.loader = qaLoader;
		this.loginId = loginId;
		this.keeps = keeps;
		this.names = names;
		this.photoId = photoId;
	}

	@Override
	public void run() {
		loader.deleteAnswer(loginId, keeps, names, photoId);
		loader.worker = null;
	}
}
