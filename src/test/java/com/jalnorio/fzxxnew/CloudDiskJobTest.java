/*
 * Drives the cloud disk screens end to end against the test server, checking each screen's state
 * against the disk store that backs the server. Each test logs in, opens JalnorioYunActivity and
 * waits with until for listings that arrive over the network, then changes the disk either through
 * the screen or directly through DiskStore. Tests that change shared disk data undo it in finally
 * blocks, because the same seeded store is read by every later test. The helpers paths and text
 * read the activity's own list data and labels, so each assertion checks what the screen holds
 * rather than what the server returned.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;
import static support.CloudDiskSupport.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.DiskStore;

import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.domain.NetFileItem;
import com.tsinghua.helper.R;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cloud disk browser, a cloud file, the cloud help page. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskJobTest {

	/**
	 * Direct access to the server's disk data, used to change or inspect files without going
	 * through the app.
	 */
	DiskStore disk;

	@Before
	public void start() {
		// The server has to be up before DiskStore.of reads its store.
		server();
		// Bound to the same store the server answers from, so changes made here show in the app's
		// next listing.
		disk = DiskStore.of(Backend.store());
	}

	/**
	 * Reads displayItems, the list the screen is built from, so each entry must be a NetFileItem
	 * or the cast fails.
	 */
	static List<String> paths(JalnorioYunActivity yun) {
		List<String> l = new ArrayList<String>();
		for (Object o : yun.displayItems)
			l.add(((NetFileItem) o).path);
		return l;
	}

	/**
	 * The view under id must be a TextView.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The root listing and quota, a folder entered, a pull that shows what the server got since, back up and out. */
	@Test
	public void browseFoldersAndPullToRefresh() throws Exception {
		JalnorioYunActivity yun = openCloudDisk(login());
		// The listing loads asynchronously, so the test polls for up to 20 seconds rather than
		// asserting at once.
		until("the root listing", 20, () -> paths(yun).contains("/readme.txt"));
		assertTrue(paths(yun).containsAll(List.of("/我的文档", "/照片")));
		until("the quota", 10, () -> text(yun, R.id.use).endsWith("MB"));
		// Both quota labels end in MB: 0.0MB used out of 1024.0MB for the seeded account.
		assertEquals("0.0MB", text(yun, R.id.use));
		assertEquals("1024.0MB", text(yun, R.id.total));

		// The row index comes from the item's position in displayItems, which assumes the list
		// rows follow that order.
		tapRow(yun.pullList.getRefreshableView(), paths(yun).indexOf("/我的文档"));
		until("the folder listing", 20, () -> paths(yun).contains("/我的文档/学习计划.txt"));
		assertEquals("/我的文档", text(yun, R.id.yun_dir));

		// Made straight in the store, so the open screen knows nothing of it until it refreshes.
		disk.mkdir("student1", "/我的文档/作业");
		try {
			// Starts the pull-to-refresh as a user's pull would, which reloads the folder shown.
			yun.pullList.setRefreshing(true);
			until("the refreshed listing", 20, () -> paths(yun).contains("/我的文档/作业"));
			// Two entries: the seeded 学习计划.txt and the new 作业 folder.
			assertEquals(2, paths(yun).size());
		} finally {
			// Runs even when an assertion fails, so the extra folder never leaks into later tests.
			disk.delete("student1", "/我的文档", new String[] { "作业" });
		}

		// The first back leaves the folder for the root and keeps the activity open; only a second
		// back at the root finishes it.
		click(yun, R.id.back);
		assertTrue(paths(yun).contains("/readme.txt"));
		assertFalse(yun.isFinishing());
		click(yun, R.id.back);
		assertTrue(yun.isFinishing());
	}

	/** 新建文件夹 refuses a blank name, makes the folder in the folder shown, and lists it. */
	@Test
	public void makeFolderInTheFolderShown() throws Exception {
		JalnorioYunActivity yun = openCloudDisk(login());
		until("the root listing", 20, () -> paths(yun).contains("/readme.txt"));
		tapRow(yun.pullList.getRefreshableView(), paths(yun).indexOf("/我的文档"));
		until("the folder listing", 20, () -> paths(yun).contains("/我的文档/学习计划.txt"));
		try {
			click(yun, R.id.mkdir);
			// The name prompt is the latest dialog the shadow has recorded.
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertNotNull("no name is asked", d);
			// Confirming with the field still blank must create nothing, so the folder still lists
			// only its one file.
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // blank name: nothing is made
			idle(500);
			// 1: only the seeded 学习计划.txt.
			assertEquals(1, paths(yun).size());
			click(yun, R.id.mkdir);
			d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			((EditText) shadowOf(d).getView()).setText("作业58");
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			until("the new folder listed", 20, () -> paths(yun).contains("/我的文档/作业58"));
			// The new entry must exist in the store and be a folder, not a file.
			assertTrue(disk.lookup("student1", "/我的文档/作业58").dir);
			// Creating the folder must not change the folder being shown.
			assertEquals("/我的文档", text(yun, R.id.yun_dir));
		} finally {
			// The lookup returns null when nothing was created, so cleanup only deletes what the
			// test made.
			if (disk.lookup("student1", "/我的文档/作业58") != null)
				disk.delete("student1", "/我的文档", new String[] { "作业58" });
		}
	}

	/** A wrong disk password lists nothing and shows the empty view. */
	@Test
	public void wrongPasswordListsNothing() {
		login();
		// Built by hand with the right account but a wrong password, so the screen's own login to
		// the disk is refused.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), JalnorioYunActivity.class);
		i.putExtra("usr", AppSession.accountName);
		i.putExtra("pas", "not-the-password");
		JalnorioYunActivity yun = launch(JalnorioYunActivity.class, i);
		// The loading bar is hidden once the login answer is handled, whether it succeeded or
		// failed.
		until("the login answer", 20, () -> yun.loadingBar.getVisibility() != android.view.View.VISIBLE);
		// Gives any late listing time to arrive before the list is checked as empty.
		idle(500);
		assertTrue(yun.displayItems.isEmpty());
		assertEquals(android.view.View.VISIBLE, yun.findViewById(R.id.empty).getVisibility());
		assertTrue(ShadowToast.showedToast("错误的用户名或密码"));
	}

	/** A file downloaded byte for byte, opened by type, renamed, shared and deleted on the server. */
	@Test
	public void cloudFileDownloadOpenRenameShareDelete() throws Exception {
		// Kept before any change so the download can be compared byte for byte and the file can be
		// put back later.
		byte[] original = disk.read("student1", "/readme.txt");
		JalnorioYunActivity yun = openCloudDisk(login());
		until("the root listing", 20, () -> paths(yun).contains("/readme.txt"));
		tapRow(yun.pullList.getRefreshableView(), paths(yun).indexOf("/readme.txt"));
		// Tapping a file row starts the file screen, which follow picks up within 5 seconds.
		JalnorioYunFileActiviy file = follow(JalnorioYunFileActiviy.class, 5);
		assertEquals("readme.txt", text(file, R.id.file_name));
		try {
			click(file, R.id.file_open);
			// The open button's label changes to 打开文件 once the download has finished.
			until("the download", 20, () -> "打开文件".contentEquals(file.openButton.getText()));
			// localPath is where the screen saved the download.
			File local = new File(file.localPath);
			assertArrayEquals(original, Files.readAllBytes(local.toPath()));

			// With the file already downloaded, the download action only reports that it is there.
			click(file, R.id.ll_down);
			assertEquals("亲,文件已下载到本地了!", ShadowToast.getTextOfLatestToast());
			// A second open starts a viewer with the MIME type taken from the .txt extension and
			// the downloaded file as its data.
			click(file, R.id.file_open);
			Intent view = shadowOf(file).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("text/plain", view.getType());
			assertEquals(local.getAbsolutePath(), view.getData().getPath());

			// rename: the same name is refused, a new one is made on the server
			click(file, R.id.ll_rename);
			Dialog rename = ShadowDialog.getLatestDialog();
			((EditText) rename.findViewById(R.id.tv_message)).setText("README.TXT");
			// README.TXT differs from readme.txt only in case, yet it is refused as the same name,
			// so the comparison ignores case.
			rename.findViewById(R.id.tv_bt2).performClick();
			assertEquals("文件名相同...", ShadowToast.getTextOfLatestToast());
			((EditText) rename.findViewById(R.id.tv_message)).setText("说明.txt");
			rename.findViewById(R.id.tv_bt2).performClick();
			// The screen's name label updates only after the server has confirmed the rename.
			until("the rename", 20, () -> "说明.txt".contentEquals(file.nameView.getText()));
			assertNull(disk.lookup("student1", "/readme.txt"));
			// The renamed entry keeps the original bytes.
			assertArrayEquals(original, disk.read("student1", "/说明.txt"));

			click(file, R.id.ll_share);
			until("the share link", 20, () -> file.shareLink != null);
			assertTrue(file.shareLink.startsWith("http://clouddisk.example/share/"));
			// The share code is the last path segment of the link, and the store looks the share
			// up by it.
			String code = file.shareLink.substring(file.shareLink.lastIndexOf('/') + 1);
			assertEquals(List.of("说明.txt"), disk.share(code).names);

			click(file, R.id.ll_del);
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_bt2).performClick();
			// A confirmed delete closes the file screen once the server has removed the file.
			until("the delete", 20, file::isFinishing);
			assertNull(disk.lookup("student1", "/说明.txt"));
		} finally {
			// Runs after a failure at any step: removes the renamed copy if it is still there.
			if (disk.lookup("student1", "/说明.txt") != null)
				disk.delete("student1", "", new String[] { "说明.txt" });
			// If readme.txt is gone it is put back from the hash of the original bytes, and the
			// call must report success.
			if (disk.lookup("student1", "/readme.txt") == null)
				assertTrue(disk.putByHash("student1", "/readme.txt", fileHash(original)));
		}
	}

	/** The disk's whole-file hash of a one-block file: SHA-1 of the block's SHA-1. */
	static byte[] fileHash(byte[] data) throws Exception {
		// One SHA-1 is applied twice: the outer digest is taken over the 20-byte digest of the
		// data.
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		return md.digest(MessageDigest.getInstance("SHA-1").digest(data));
	}

	/** 关于 opens the help page with its title, loading the page the server serves. */
	@Test
	public void helpPage() throws Exception {
		JalnorioYunActivity yun = openCloudDisk(login());
		click(yun, R.id.about);
		LoadHtmlActivity help = follow(LoadHtmlActivity.class, 5);
		assertEquals("云盘使用说明", text(help, R.id.tv_title));
		WebView web = (WebView) help.findViewById(R.id.wv_display);
		// The help page loads the URL held in ServerUrls.privacyPolicyUrl.
		assertEquals(ServerUrls.privacyPolicyUrl, shadowOf(web).getLastLoadedUrl());
		// Fetched directly as well, to show that the test server really serves that page with a
		// non-empty body.
		HttpURLConnection c = (HttpURLConnection) new URL(ServerUrls.privacyPolicyUrl).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
		click(help, R.id.back);
		assertTrue(help.isFinishing());
	}
}
