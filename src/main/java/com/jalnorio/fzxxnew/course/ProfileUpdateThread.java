/*
 * Worker thread that makes one QaLoader.addQuestion call with the captured question, image path,
 * login, name and photo, then sets the loader's worker field to null.
 */
package com.jalnorio.fzxxnew.course;

class ProfileUpdateThread extends Thread {
	final QaLoader loader;
	final String questions;
	final String imagePath;
	final String loginId;
	final String name;
	final String photo;

	ProfileUpdateThread(QaLoader qaLoader, String questions, String imagePath, String loginId, String name, String photo) {
		super();
		this.loader = qaLoader;
		this.questions = questions;
		this.imagePath = imagePath;
		this.loginId = loginId;
		this.name = name;
		this.photo = photo;
	}

	@Override
	public void run() {
		loader.addQuestion(questions, imagePath, loginId, name, photo);
		loader.worker = null;
	}
}
