/*
 * Lets ProfileFragment's photo dialog start either the camera or the gallery for a new head photo.
 * Either way it first closes the fragment's dialog and then starts the matching activity. The
 * fragment's onActivityResult must tell the two replies apart by request code.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnorio.fzxxnew.course.ImageEncoder;
import com.jalnorio.fzxxnew.view.PhotoDialog;

import java.io.File;

/**
 * Head photo source for ProfileFragment: the camera answers request 2 with the picture in
 * photoPath, the gallery answers request 1 with the chosen Uri.
 */
class PhotoDialogListener implements PhotoDialog.OnBtClickListner {
    final ProfileFragment fragment;

    PhotoDialogListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick1() {
        fragment.photoDialog.dismiss();
        // The path is stored on the fragment before the camera starts, because the request 2
        // result is read back from photoPath and not from the returned intent.
        fragment.photoPath = ImageEncoder.createImagePath();
        File file = new File(fragment.photoPath);
        // mkdir creates only the last folder, so this step succeeds only when the folder above it
        // already exists.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdir();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        fragment.startActivityForResult(intent, 2);
    }

    @Override
    public void onClick2() {
        fragment.photoDialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, 1);
    }
}
