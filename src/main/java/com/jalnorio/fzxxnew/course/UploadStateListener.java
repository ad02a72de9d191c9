/*
 * Receives the task after every setState call, including the per-block hashing and streaming
 * progress updates.
 */
package com.jalnorio.fzxxnew.course;

public interface UploadStateListener {
  void onStateChanged(FileUploadTask task);
}
