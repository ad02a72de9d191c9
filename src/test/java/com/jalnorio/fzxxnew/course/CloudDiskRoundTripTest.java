/*
 * Runs a full cloud-disk round trip against the test server. NetDiskClient authenticates with the
 * session's site code, account name and password. Files are uploaded through UploadRegistry's
 * queue, the way the upload screens drive it, while listing, moving, downloading and removing go
 * through the client. The client is stored in CrashApplication.appConfig before the first upload.
 * Remote names carry System.nanoTime so they stay unique between runs.
 */
package com.jalnorio.fzxxnew.course;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.ModelSupport.*;

import android.content.Context;

import com.jalnorio.CloudRequestBuilder;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.domain.LocalFileItem;
import com.jalnorio.fzxxnew.domain.NetFileItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud disk (J) through the app's NetDiskClient and its upload queue. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskRoundTripTest {

	/**
	 * Lists only the root folder and returns the item whose path matches, or null; it therefore
	 * only finds top-level paths such as the ones this test creates.
	 */
	static NetFileItem find(NetDiskClient disk, String path) {
		List items = new ArrayList();
		disk.listFiles(items, "/");
		for (Object o : items)
			if (((NetFileItem) o).path.equals(path))
				return (NetFileItem) o;
		return null;
	}

	/** Queues the file for upload as the upload screens do; true once it is uploaded. */
	static boolean upload(Context app, File file, String diskPath) {
		// The item carries the target path on the disk and is registered under the local file's
		// absolute path, the same key that is checked in the uploading map afterwards.
		LocalFileItem item = new LocalFileItem();
		item.diskPath = diskPath;
		UploadRegistry.localFiles.put(file.getAbsolutePath(), item);
		try {
			UploadRegistry.startUpload(app, new Inbox());
			// Waits, with a limit of 30, for item.upload to become true; success also requires the
			// file to have left the uploading map.
			until("the upload of " + diskPath, 30, () -> item.upload);
			return !UploadRegistry.uploading.containsKey(file.getAbsolutePath());
		} finally {
			// The entry is removed even on failure, so a later upload of the same file is queued
			// afresh.
			UploadRegistry.localFiles.remove(file.getAbsolutePath());
		}
	}

	@Test
	public void uploadListRenameDownloadDelete() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		session("student1", "pass123");
		String site = AppSession.currentUser.servers[0].host;
		// A client built with the md5 of a wrong password must fail to authenticate before the
		// real client is tried.
		assertFalse("a wrong password", new NetDiskClient(new CloudRequestBuilder(ServerUrls.yunpanApiUrl, site,
				AppSession.accountName, md5("pass124")), app).authenticate());
		NetDiskClient disk = new NetDiskClient(new CloudRequestBuilder(ServerUrls.yunpanApiUrl, site,
				AppSession.accountName, AppSession.password), app);
		assertTrue(disk.authenticate());
		CrashApplication.appConfig = disk;

		// Two blocks of 512 KiB and a short one.
		byte[] data = new byte[1200 * 1024];
		// The fixed seed gives the same bytes on every run.
		new Random(17).nextBytes(data);
		File file = new File(app.getCacheDir(), "notes.bin");
		Files.write(file.toPath(), data);
		String path = "/roundtrip-" + System.nanoTime() + ".bin";
		assertTrue(upload(app, file, path));
		NetFileItem up = find(disk, path);
		assertNotNull("the upload in the listing", up);
		assertFalse(up.isDir);
		assertEquals(data.length, up.size);

		String renamed = path.replace(".bin", "-renamed.bin");
		disk.moveItem(up, renamed);
		assertNull(find(disk, path));
		NetFileItem item = find(disk, renamed);
		assertNotNull(item);

		// Byte-for-byte equality shows the blocks were joined in order and the short tail was
		// kept.
		byte[] back = EntityUtils.toByteArray(disk.openDownload(item).getEntity());
		assertArrayEquals(data, back);

		// The same content again under another name is known by its hash.
		String copy = path.replace(".bin", "-copy.bin");
		assertTrue(upload(app, file, copy));
		assertEquals(data.length, find(disk, copy).size);

		// The call gets "/" and the two names without their leading slash; afterwards neither file
		// is listed, so this call removes them.
		disk.uploadFiles("/", new String[] { renamed.substring(1), copy.substring(1) });
		assertNull(find(disk, renamed));
		assertNull(find(disk, copy));
	}
}
