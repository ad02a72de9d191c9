/*
 * Progress callback that FileUploadTask hands to SegmentedInputStream: it turns the stream count
 * into uploaded bytes for the whole file, reports UPLOADDING, and aborts the stream once the task
 * is cancelled.
 */
package com.jalnorio.fzxxnew.course;

import java.io.IOException;

class UploadProgressHandler implements ProgressListener {
  final FileUploadTask task;

  UploadProgressHandler(FileUploadTask task) {
    this.task = task;
  }

  @Override
  public void onProgress(SegmentedInputStream sis, long n) throws IOException {
    // File length minus sis.totalLength is what the server already holds; for a 10 MB file with 4
    // MB pending and 1 MB sent, this gives 7 MB.
    task.uploadedBytes = n + task.file.length() - sis.totalLength;
    task.setState(UploadState.UPLOADDING);

    // The exception escapes httpClient.execute and is caught in doUpload, which ends the run with
    // -1.
    if (task.cancelled)
      throw new IOException("upload cancel");

  }

}
