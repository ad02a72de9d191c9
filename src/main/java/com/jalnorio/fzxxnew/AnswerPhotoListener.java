/*
 * Starts the camera or the gallery for a picture answer after closing the activity's photo dialog.
 * Only the camera path needs shared state: the target file path is written into the activity
 * before the camera starts. The activity's result handler later reads that path for request 10, or
 * the returned Uri for request 20.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnorio.fzxxnew.course.ImageEncoder;
import com.jalnorio.fzxxnew.view.PhotoDialog;

import java.io.File;

/**
 * Photo source dialog of SendAnswerActivity: the camera writes to cameraPicPath (request 10), the
 * gallery returns a Uri (request 20); onActivityResult sends the picture as an answer.
 */
class AnswerPhotoListener implements PhotoDialog.OnBtClickListner {

	final SendAnswerActivity activity;

	AnswerPhotoListener(SendAnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick1() {
		activity.photoDialog.dismiss();
		// Must be set before startActivityForResult, because the request 10 result is read from
		// cameraPicPath and not from the intent.
		activity.cameraPicPath = ImageEncoder.createImagePath();
		File file = new File(activity.cameraPicPath);
		if (!file.getParentFile().exists()) {
			// mkdirs also creates any missing folders above, so a fresh storage root still works.
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 10);
	}

	@Override
	public void onClick2() {
		activity.photoDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 20);
	}
}
