/*
 * Worker thread that makes one QaLoader.loadAnswerList call with the captured arguments, then sets
 * the loader's worker field to null.
 */
package com.jalnorio.fzxxnew.course;

class InfoThread extends Thread {
	final QaLoader loader;
	final int questionId;

	final int sortByServer;

	final String fileName;

	final String loginId;

	InfoThread(QaLoader qaLoader, int questionId, int sortByServer,
			String fileName, String loginId) {
		super();
		this.loader = qaLoader;
		this.questionId = questionId;
		this.sortByServer = sortByServer;
		this.fileName = fileName;
		this.loginId = loginId;
	}

	@Override
	public void run() {
		loader.loadAnswerList(questionId, sortByServer, fileName,
				loginId);
		loader.worker = null;
	}
}
