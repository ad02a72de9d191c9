/*
 * Reads a list of DownloadBlock segments from one RandomAccessFile as a single stream. For each
 * block it seeks to offset, reads end bytes, then moves to the next block. Both read methods call
 * advanceSegment after every step. That method switches blocks once the current one is used up and
 * reports the running bytesRead to the ProgressListener.
 */
package com.jalnorio.fzxxnew.course;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/********************************************************************
* 文件名称 : SegmentedInputStream.java
*
* 文件描述 : 内容数据流
*
********************************************************************/
public class SegmentedInputStream extends InputStream {
    DownloadBlock segments[] = null;
    RandomAccessFile file = null;
    public long totalLength = 0;

    int segmentIndex = 0;
    int segmentOffset = 0;
    long bytesRead = 0;
    ProgressListener progressListener = null;

    SegmentedInputStream(DownloadBlock segments_[], RandomAccessFile file_, ProgressListener pl)
        throws IOException {
        segments = segments_;
        file = file_;
        progressListener = pl;

        for (DownloadBlock seg : segments) {
            // end serves as a block length, so totalLength is the sum of all lengths; blocks of
            // 100 and 50 give 150.
            totalLength += seg.end;
        }

        // Needs at least one segment; reading starts at the first block's offset.
        file.seek(segments[segmentIndex].offset);
    }

    void advanceSegment() throws IOException {
        // Moves on only once the current block is fully read. After the last block there is no
        // seek: segmentIndex then equals segments.length, and the read methods return -1.
        if (segments[segmentIndex].end == segmentOffset) {
            segmentIndex += 1;
            segmentOffset = 0;
            if (segmentIndex < segments.length) {
                file.seek(segments[segmentIndex].offset);
            }
        }

        if (progressListener != null) {
            progressListener.onProgress(this, bytesRead);
        }
    }

    public int read() throws IOException {
        int result = -1;

        if (segmentIndex < segments.length) {
            if (segments[segmentIndex].end - segmentOffset > 0) {
                result = file.read();
                bytesRead += 1;
                segmentOffset += 1;
            }

            advanceSegment();
        }

        return result;
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        if (off < 0 || len < 0 || off + len > buf.length) {
            throw new IndexOutOfBoundsException();
        }

        int remaining = len;

        while (remaining > 0 && segmentIndex < segments.length) {
            // Reads at most to the end of the current block. If 300 bytes are requested with 120
            // left in the block, it reads 120, advances, then reads the rest from the next block.
            int amt = Math.min(remaining, segments[segmentIndex].end - segmentOffset);

            if (amt > 0) {
                int curBytesRead = file.read(buf, off + len - remaining, amt);
                if (curBytesRead < 0) {
                    break;
                }
                remaining -= curBytesRead;
                bytesRead += curBytesRead;
                segmentOffset += curBytesRead;
            }

            advanceSegment();
        }

        // Returns -1 only when nothing was read. Otherwise it returns the count read, which can be
        // less than len at the last block or at end of file.
        return len == remaining ? -1 : len - remaining;
    }
}
