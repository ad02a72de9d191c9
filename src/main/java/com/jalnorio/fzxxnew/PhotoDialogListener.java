/*
 * Shared photo-source handler for two hosts. It finds the host's dialog and path field by checking
 * the host's type, so the code has no common interface for them. Any other host still starts the
 * camera or gallery, but has no dialog closed and no path stored. The host's onActivityResult then
 * handles request 2 from its stored path and request 1 from the returned Uri.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnorio.fzxxnew.course.ImageEncoder;
import com.jalnorio.fzxxnew.view.PhotoDialog;

import java.io.File;

/**
 * Head-photo source dialog of PersonInfoActivity and Welcome2Activity: the camera writes to a new
 * file whose path the host keeps for its result (request 2), the gallery returns a Uri (request 1).
 */
class PhotoDialogListener implements PhotoDialog.OnBtClickListner {

	final Activity activity;

	PhotoDialogListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each host keeps its own photoDialog field, so the dialog is looked up by type; for other
	 * hosts nothing is dismissed.
	 */
	private void dismissDialog() {
		PhotoDialog dialog = null;
		if (activity instanceof Welcome2Activity) {
			dialog = ((Welcome2Activity) activity).photoDialog;
		} else if (activity instanceof PersonInfoActivity) {
			dialog = ((PersonInfoActivity) activity).photoDialog;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick1() {
		dismissDialog();
		String path = ImageEncoder.createImagePath();
		// The path is written into the host before the camera starts, because the request 2 result
		// is read from that field, not from the intent.
		if (activity instanceof Welcome2Activity) {
			((Welcome2Activity) activity).imagePath = path;
		} else if (activity instanceof PersonInfoActivity) {
			((PersonInfoActivity) activity).photoPath = path;
		}
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// Both hosts must use the same codes: 2 for the camera and 1 for the gallery.
		activity.startActivityForResult(intent, 2);
	}

	@Override
	public void onClick2() {
		dismissDialog();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 1);
	}
}
