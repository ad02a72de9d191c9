/*
 * Uploads the answer's picture path as a one-element list with the arguments "pic", "jpg,jpeg" and
 * "1". Unlike the reply threads, nothing here catches a thrown exception.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.domain.MyAnswer;

import java.util.ArrayList;
import java.util.List;

class UploadAnswerPicRetryThread extends Thread {
	final SendAnswerActivity activity;
	final MyAnswer answer;
	UploadAnswerPicRetryThread(SendAnswerActivity activity, MyAnswer answer) {
		this.activity = activity;
		this.answer = answer;
	}
	@Override
	public void run(){
		ArrayList<String> files = new ArrayList<String>();
		files.add(answer.answerPic);
		activity.uploader.uploadImages(files, "pic", "jpg,jpeg", "1");
	}
}
