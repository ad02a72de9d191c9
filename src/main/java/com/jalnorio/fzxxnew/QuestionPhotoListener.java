/*
 * Handles the two buttons of the question screen's photo dialog. The first launches the camera and
 * has it write into a freshly created image path. The second opens the gallery picker. mode
 * chooses which of the activity's three camera or album request codes the launch uses, so the
 * result comes back under the code stored for that mode.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnorio.fzxxnew.course.ImageEncoder;
import com.jalnorio.fzxxnew.view.PhotoDialog;

import java.io.File;

class QuestionPhotoListener implements PhotoDialog.OnBtClickListner {
    final SendQuestionActivity activity;
    final int mode;

    QuestionPhotoListener(SendQuestionActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick1() {
        activity.photoDialog.dismiss();
        // The path is kept on the activity so the result handling can find the file, since a
        // camera given an output URI writes the picture there rather than returning it.
        activity.cameraImagePath = ImageEncoder.createImagePath();
        File cacheDir = new File(activity.cameraImagePath);
        // Only the immediate parent is created; mkdir does not make any missing higher
        // directories.
        if (!cacheDir.getParentFile().exists()) {
            cacheDir.getParentFile().mkdir();
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", Uri.fromFile(new File(activity.cameraImagePath)));
        // A mode outside 1 to 3 leaves the request code at 0.
        int requestCode = 0;
        switch (mode) {
            case 1:
                requestCode = activity.cameraRequestCode1;
                break;
            case 2:
                requestCode = activity.cameraRequestCode2;
                break;
            case 3:
                requestCode = activity.cameraRequestCode3;
                break;
            default:
                break;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick2() {
        activity.photoDialog.dismiss();
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Same mode mapping as the camera button, but to the album request codes.
        int requestCode = 0;
        switch (mode) {
            case 1:
                requestCode = activity.albumRequestCode1;
                break;
            case 2:
                requestCode = activity.albumRequestCode2;
                break;
            case 3:
                requestCode = activity.albumRequestCode3;
                break;
            default:
                break;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
