/*
 * Lifecycle states an upload task reports to its listener through FileUploadTask.setState.
 */
package com.jalnorio.fzxxnew.course;

public enum UploadState {
  STOPPING, STOPPED, WAITING, STARTTED, READFILEINFO, PREPAREUPLOADDING, UPLOADDING, DONE, ERROR
}
