/*
 * Uploads one local file in 512 KiB blocks so that the server can skip content it already has.
 * doUpload reads the file once and SHA-1 hashes each block. It then hashes the block hashes
 * together into a file digest and asks the server whether that digest is already stored: 200 ends
 * the upload, 404 continues, and any other status is an error. Otherwise it asks which blocks the
 * server already has, streams only the rest through a SegmentedInputStream, and commits the block
 * list; a 404 on commit loops back. complete() runs doUpload under a lock, updates UploadRegistry
 * and saves a record, and every step is reported to the listener through setState.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;

import com.jalnorio.CloudRequestBuilder;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.cache.UploadFileDatabase;
import com.jalnorio.fzxxnew.domain.LocalFileItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;

public class FileUploadTask {
  /**
   * Checked between network steps and by UploadProgressHandler, which throws to abort the stream;
   * start() returns early while it is set.
   */
  boolean cancelled = false;

  /**
   * Whole-file digest built from the per-block hashes; while it is non-null, retries skip the
   * hashing pass.
   */
  private byte[] digest = null;

  /**
   * One entry per 512 KiB chunk: backup is the block's SHA-1, end its length, and buffer the
   * 16-byte server value; a non-null buffer means the server has the block.
   */
  private DownloadBlock[] blocks = null;

  private String errorMessage = null;

  private long bytesHashed = 0;
  /**
   * Raised by collectPendingBlocks and overwritten by UploadProgressHandler during streaming.
   */
  long uploadedBytes = 0;
  private UploadStateListener listener = null;

  /**
   * Opened lazily for each pass and closed by closeFile after hashing, after streaming and in the
   * finally block.
   */
  private RandomAccessFile raf = null;

  private UploadFileDatabase recordDao;
  private String taskKey;
  private LocalFileItem fileItem;
  File file;
  private String diskPath;

  private CloudRequestBuilder requestBuilder;

  private UploadState state;
  private HttpClient httpClient;
  private Lock lock;

  public FileUploadTask(LocalFileItem fileInfos, String taskKey, Context context) {
    recordDao = UploadFileDatabase.getInstance(context);
    this.taskKey = taskKey;
    this.fileItem = fileInfos;
    // The key may carry a suffix after "#$%"; the path is the text before it, so
    // "/sdcard/a.pdf#$%x" opens "/sdcard/a.pdf".
    String filePath = taskKey;
    if (taskKey.contains("#$%")) {
      filePath = taskKey.substring(0, taskKey.indexOf("#$%"));
    }
    this.file = new File(filePath);
    this.diskPath = fileInfos.diskPath;
    this.requestBuilder = CrashApplication.appConfig.getApi();
    state = UploadState.STOPPED;
    httpClient = CrashApplication.appConfig.newHttpClient();
    lock = new ReentrantLock();
  }

  void setState(UploadState state) {
    this.state = state;
    // Listener exceptions are printed and swallowed so a failing callback cannot abort the upload
    // loop.
    try {
      if (listener != null) {
        listener.onStateChanged(FileUploadTask.this);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void closeFile() {
    try {
      if (raf != null) {
        raf.close();
        raf = null;
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * Returns 1 when done, -1 on error, 0 on cancel; other exceptions make the loop sleep 5 s and
   * retry, keeping the digest so the file is not hashed again.
   */
  private int doUpload() {

    try {
      while (true) {
        try {
          if (digest == null) {
            if (raf == null) {
              raf = new RandomAccessFile(file, "r");
            }

            byte[] buf = new byte[512 * 1024];

            // Ceiling division: a 1,300,000-byte file gives 3 blocks; an empty file gives none.
            blocks = new DownloadBlock[(int) ((file.length() + buf.length - 1) / buf.length)];

            MessageDigest md5 = MessageDigest.getInstance("SHA-1");
            bytesHashed = 0;
            int len, i = 0;
            do {
              len = raf.read(buf);
              // At end of file the digest covers the concatenated block hashes in order, not the
              // raw file bytes.
              if (len == -1) {
                md5.reset();
                for (DownloadBlock block : blocks) {
                  md5.update(block.backup);
                }

                digest = md5.digest();

                closeFile();

                break;

              }

              md5.reset();
              md5.update(buf, 0, len);

              blocks[i] = new DownloadBlock();
              blocks[i].backup = md5.digest();
              // The offset comes from the index (block 2 starts at 1,048,576), while end keeps the
              // count actually read, so the final block may be shorter.
              blocks[i].offset = buf.length * i;
              blocks[i].end = len;
              blocks[i].index = i;
              bytesHashed += len;

              // Fired once per block so a listener can show hashing progress from bytesHashed.
              setState(UploadState.READFILEINFO);
              i++;
            } while (!cancelled);

            closeFile();

            // A cancel during hashing leaves digest null, so the next run reopens the file and
            // hashes from the start.
            if (cancelled) {
              return 0;
            }
          }

          if (cancelled)
            return 0;

          // Asks whether a file with this digest already exists: 200 finishes, 404 falls through
          // to the block upload, anything else is an error.
          HttpResponse response = httpClient.execute(requestBuilder.uploadHashRequest(diskPath, digest));

          int status_code = response.getStatusLine().getStatusCode();
          response.getEntity().consumeContent();
          if (status_code == 200) {
            setState(UploadState.DONE);

            return 1;

          } else if (status_code != 404) {
            errorMessage = "" + status_code;

            setState(UploadState.ERROR);

            response.getEntity().consumeContent();

            return -1;
          }

          if (cancelled)
            return 0;

          setState(UploadState.PREPAREUPLOADDING);

          // Sends the hashes of blocks that have no server value and are not marked done.
          response = httpClient.execute(requestBuilder.queryBlocksRequest(missingBlockHashes()));

          status_code = response.getStatusLine().getStatusCode();

          if (status_code != 200) {
            errorMessage = status_code + ", queryblocks error";

            setState(UploadState.ERROR);

            response.getEntity().consumeContent();

            return -1;
          }

          DownloadBlock[] existsBlocks = parseBlocks(EntityUtils.toByteArray(response.getEntity()));

          Map<ByteArrayKey, DownloadBlock> map = new HashMap<ByteArrayKey, DownloadBlock>();

          for (DownloadBlock block : existsBlocks) {
            map.put(new ByteArrayKey(block.backup), block);
          }

          // A local block counts as present only if the server reports the same hash and the same
          // length; it then takes the server's 16-byte value.
          for (DownloadBlock block : blocks) {
            DownloadBlock remoteBlock = map.get(new ByteArrayKey(block.backup));

            if (remoteBlock != null && block.end == remoteBlock.end) {
              block.buffer = remoteBlock.buffer;
            }
          }

          if (cancelled)
            return 0;

          // The hashing pass closed the file, so it is reopened for streaming.
          if (raf == null) {
            raf = new RandomAccessFile(file, "r");
          }

          DownloadBlock[] uploadBlocks = collectPendingBlocks();

          if (uploadBlocks.length > 0) {
            try {
              // Only pending blocks are read from raf; a cancel makes the progress handler throw
              // an IOException, which lands in the catch below and returns -1.
              response = httpClient.execute(requestBuilder.blockUploadRequest(new SegmentedInputStream(uploadBlocks, raf, new UploadProgressHandler(
                  this))));

            }
            catch (IOException e) {
              closeFile();
              errorMessage = e.toString();
              setState(UploadState.ERROR);
              return -1;
            }

            closeFile();

            status_code = response.getStatusLine().getStatusCode();

            if (status_code != 200) {
              errorMessage = "blockuploads error " + status_code;

              setState(UploadState.ERROR);

              response.getEntity().consumeContent();

              return -1;
            }

            existsBlocks = parseBlocks(EntityUtils.toByteArray(response.getEntity()));

            // Upload reply records are matched to the sent blocks by position, and only a matching
            // hash and length assigns the value.
            for (int j = 0; j < existsBlocks.length && j < uploadBlocks.length; ++j) {
              DownloadBlock be = uploadBlocks[j];

              if (Arrays.equals(existsBlocks[j].backup, be.backup) && existsBlocks[j].end == be.end) {
                be.buffer = existsBlocks[j].buffer;
              }

            }
          }

          if (cancelled)
            return 0;

          DownloadBlock[] missingBlocks = collectPendingBlocks();

          // If any block still lacks a value, control falls through to the next loop pass, which
          // repeats the digest check and block query.
          if (missingBlocks.length == 0) {
            // The commit carries the path, the size and a 36-byte hash-plus-value pair for every
            // block.
            response = httpClient.execute(requestBuilder.uploadBlocksRequest(diskPath, file.length(), blockInfoBytes()));

            status_code = response.getStatusLine().getStatusCode();

            if (status_code == 200) {
              setState(UploadState.DONE);

              response.getEntity().consumeContent();

              return 1;
            } else if (status_code == 404) {
              // 文件未完整上传，继续上传
              DownloadBlock[] remoteBlocks = parseBlocks(EntityUtils.toByteArray(response.getEntity()));

              // Blocks whose value appears in the 404 reply lose it and are flagged done: the next
              // pass leaves them out of the query, but because buffer is null it collects them for
              // upload again.
              Map<ByteArrayKey, DownloadBlock> m2 = new HashMap<ByteArrayKey, DownloadBlock>();

              for (DownloadBlock dummy : remoteBlocks) {
                m2.put(new ByteArrayKey(dummy.buffer), dummy);
              }

              for (DownloadBlock local : blocks) {

                DownloadBlock remote = m2.get(new ByteArrayKey(local.buffer));

                if (remote != null) {
                  local.buffer = null;
                  local.done = true;
                }

              }

              // Restarts the loop with the digest kept.
              continue;
            }

            errorMessage = "" + status_code;

            setState(UploadState.ERROR);

            return -1;
          }

        }
        catch (Exception e2) {
          e2.printStackTrace();

          try {
            Thread.sleep(5000);
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }

    }
    finally {
      closeFile();
    }
  }

  public void start() {

    // start() calls complete() directly, so it blocks the calling thread for the whole upload.
    if (state == UploadState.DONE)
      return;

    if (cancelled)
      return;

    cancelled = false;

    setState(UploadState.STARTTED);

    complete();

  }

  /**
   * Parses fixed 40-byte records: a 20-byte hash, a 16-byte value and a 4-byte big-endian length;
   * an 85-byte reply yields 2 records and the last 5 bytes are ignored.
   */
  DownloadBlock[] parseBlocks(byte[] buffer) {
    ArrayList<DownloadBlock> list = new ArrayList<DownloadBlock>();

    for (int offset = 0; offset + 20 + 16 + 4 <= buffer.length; offset += 20 + 16 + 4) {
      DownloadBlock block = new DownloadBlock();

      block.backup = Arrays.copyOfRange(buffer, offset, offset + 20);

      block.buffer = Arrays.copyOfRange(buffer, offset + 20, offset + 20 + 16);

      block.end = ByteBuffer.wrap(Arrays.copyOfRange(buffer, offset + 20 + 16, offset + 20 + 16 + 4)).getInt();

      list.add(block);
    }

    return list.toArray(new DownloadBlock[] {});
  }

  public void complete() {
    int result = 0;
    // Serialises runs of the same task; the unlock comes after the record is saved and the state
    // is reset.
    lock.lock();
    result = doUpload();
    // A cancel only removes the key from the queue and keeps its uploading entry; success and
    // error remove both.
    if (result == 0) {
      if (UploadRegistry.queuedFiles.contains(taskKey)) {
        UploadRegistry.queuedFiles.remove(taskKey);
      }
    }
    else if (result == 1) {

      if (UploadRegistry.uploading.containsKey(taskKey)) {
        UploadRegistry.uploading.remove(taskKey);
      }

      if (UploadRegistry.queuedFiles.contains(taskKey)) {
        UploadRegistry.queuedFiles.remove(taskKey);
      }
      // 标注已上传

      fileItem.upload = true;
    }
    else if (result == -1) {
      if (UploadRegistry.uploading.containsKey(taskKey)) {
        UploadRegistry.uploading.remove(taskKey);
      }

      if (UploadRegistry.queuedFiles.contains(taskKey)) {
        UploadRegistry.queuedFiles.remove(taskKey);
      }
    }

    // A record is saved for every outcome; it reads AppSession.currentUser and its first site, so
    // a user must be logged in.
    recordDao.saveRecord(file.getAbsolutePath(), "" + fileItem.upload, AppSession.currentUser.loginId, AppSession.currentUser.sites[0].siteCode, ""
        + file.lastModified(), fileItem.diskPath, "");

    setState(UploadState.STOPPED);

    lock.unlock();

  }

  /**
   * Concatenated 20-byte hashes; with 3 blocks of which one matched, the result is 40 bytes.
   */
  byte[] missingBlockHashes() {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    for (DownloadBlock block : blocks) {
      if (block.buffer == null && !block.done) {
        try {
          bos.write(block.backup);
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return bos.toByteArray();
  }

  /**
   * Writes 36 bytes per block and is called only once collectPendingBlocks has found no block
   * without a server value.
   */
  byte[] blockInfoBytes() {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    for (DownloadBlock block : blocks) {
      try {
        bos.write(block.backup);
        bos.write(block.buffer);
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }

    return bos.toByteArray();
  }

  /**
   * Also adds the length of every block already present to uploadedBytes as a side effect.
   */
  DownloadBlock[] collectPendingBlocks() {
    ArrayList<DownloadBlock> ablocks = new ArrayList<DownloadBlock>();

    for (DownloadBlock block : blocks) {
      if (block.buffer != null) {
        uploadedBytes += block.end;
      }
      else {
        ablocks.add(block);
      }
    }

    return ablocks.toArray(new DownloadBlock[] {});
  }

}
