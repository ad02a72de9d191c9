/*
 * Worker thread that makes one QaLoader.addAnswer call with the captured answers, image paths and
 * login, then sets the loader's worker field to null.
 */
package com.jalnorio.fzxxnew.course;

class UserInfoThread extends Thread {
	final QaLoader loader;
	final String answers;
	final String imagePaths;

	final String loginId;

	UserInfoThread(QaLoader qaLoader, String answers, String imagePaths,
			String loginId) {
		super();
		this.loader = qaLoader;
		this.answers = answers;
		this.imagePaths = imagePaths;
		this.loginId = loginId;
	}

	@Override
	public void run() {
		loader.addAnswer(answers, imagePaths, loginId);
		loader.worker = null;
	}
}
