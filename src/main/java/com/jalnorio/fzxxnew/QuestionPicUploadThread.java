/*
 * Worker thread that uploads the activity's encoded images through its uploader off the UI thread,
 * passing type pic and the extensions jpg,jpeg.
 */
package com.jalnorio.fzxxnew;

class QuestionPicUploadThread extends Thread {
    final SendQuestionActivity activity;

    QuestionPicUploadThread(SendQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uploader.uploadImages(activity.encodedImages, "pic", "jpg,jpeg", "1");
    }
}
