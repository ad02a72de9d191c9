/*
 * Callback that SegmentedInputStream invokes after each read step, passing its running byte count.
 */
package com.jalnorio.fzxxnew.course;

import java.io.IOException;

public interface ProgressListener {
    void onProgress (SegmentedInputStream sis, long bytesRead) throws IOException;
}
