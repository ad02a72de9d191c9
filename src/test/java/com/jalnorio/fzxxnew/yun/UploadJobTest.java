/*
 * Robolectric tests that drive the cloud disk's upload flow from the upload menu through the
 * document, photo and any-file pickers and the cloud folder picker, then check the results
 * straight in the backend's DiskStore. Every test starts from start, which logs in, opens the
 * cloud disk at its root and waits for the root listing. Tests put the cloud paths they may create
 * into made before uploading, and removeUploads deletes those after every test. Files come from
 * sdFile with bytes from a fixed seed, so each upload can be compared byte for byte with what the
 * disk stores. Pickers are driven through tapItem, menu and click, and uploads end in uploaded,
 * which reads the toasts.
 */
package com.jalnorio.fzxxnew.yun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;
import static support.CloudDiskSupport.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.DiskStore;

import com.jalnorio.fzxxnew.JalnorioYunActivity;
import com.jalnorio.fzxxnew.domain.NetFileItem;
import com.jalnorio.fzxxnew.domain.PhotoDirItem;
import com.tsinghua.helper.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** The upload menu, the pickers it opens, and the cloud folder picker. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

	/**
	 * The backend store, reached directly rather than through the app; tests read uploaded bytes
	 * from it and removeUploads deletes through it.
	 */
	DiskStore disk;
	JalnorioYunActivity yun;
	File sd;
	/**
	 * Absolute cloud paths a test may create, each with a slash before its name; a path is added
	 * before its upload, so cleanup still runs when an assertion after the upload fails.
	 */
	List<String> made = new ArrayList<String>();

	/** Logged in, the cloud disk open at its root (which logs the disk client in), files on the SD card. */
	@Before
	public void start() throws Exception {
		// Login comes first and the open disk is then given time to list its root, so every test
		// starts with the disk client logged in and a folder showing.
		yun = openCloudDisk(login());
		disk = DiskStore.of(Backend.store());
		until("the root listing", 20, () -> !listed(yun).isEmpty());
		sd = Environment.getExternalStorageDirectory();
	}

	@After
	public void removeUploads() throws Exception {
		// Each path splits at its last slash: "/我的文档/report62.pdf" gives parent "/我的文档" and name
		// "report62.pdf", and "/资料65" gives parent "" and name "资料65".
		for (String p : made) {
			int slash = p.lastIndexOf('/');
			// A null lookup means the test failed before its upload happened, so nothing is
			// deleted for that path.
			if (disk.lookup("student1", p) != null)
				disk.delete("student1", p.substring(0, slash), new String[] { p.substring(slash + 1) });
		}
	}

	/**
	 * Creates any missing parent folders under the SD root and overwrites an existing file, so
	 * reruns get the same content.
	 */
	File sdFile(String path, byte[] data) throws Exception {
		File f = new File(sd, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return f;
	}

	/**
	 * A fixed seed gives the same bytes on every run, and tests use different seeds so no two
	 * files have the same content.
	 */
	static byte[] bytes(int n, long seed) {
		byte[] b = new byte[n];
		new Random(seed).nextBytes(b);
		return b;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the row (or grid cell) of the given adapter position, on the view the list shows for it. */
	static void tapItem(AbsListView list, int index) {
		// getChildAt counts only the children on screen, so the adapter position is shifted by the
		// first visible one; a row scrolled off gives null and a fresh adapter view stands in for
		// it.
		View row = list.getChildAt(index - list.getFirstVisiblePosition());
		if (row == null)
			row = list.getAdapter().getView(index, null, list);
		list.performItemClick(row, index, list.getAdapter().getItemId(index));
	}

	/**
	 * Taps the cloud disk's upload button and returns the UploadMenu that this starts.
	 */
	UploadMenu menu() {
		click(yun, R.id.upload);
		return follow(UploadMenu.class, 5);
	}

	/** Waits for the upload screen to report "上传完成" and close. */
	static void uploaded(Activity screen) {
		// The screen finishing is taken as the end of the upload; only after that is the toast
		// checked.
		until("the upload", 40, screen::isFinishing);
		assertEquals("上传完成", latestToastOfTheScreens());
	}

	/**
	 * The text of the latest toast, passing over ErrorNotifier's "程序出错啦:" ones: the handler is
	 * process-wide, so a thread that an earlier test left running can crash and toast in this one.
	 */
	static String latestToastOfTheScreens() {
		// Toasts are walked from newest to oldest, and each text is read from the shadow's private
		// "text" field by reflection.
		List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (int i = shown.size() - 1; i >= 0; i--) {
			String text = String.valueOf((CharSequence) ReflectionHelpers.getField(Shadow.extract(shown.get(i)), "text"));
			if (!text.startsWith("程序出错啦:"))
				return text;
		}
		// Null when no toast was shown or every one was an error toast.
		return null;
	}

	/** Each entry opens its picker with the cloud folder (and the kind of file); cancel only closes. */
	@Test
	public void uploadMenuOpensTheRightScreens() {
		click(yun, R.id.upload);
		Intent sent = nextStarted(5);
		assertEquals(UploadMenu.class.getName(), sent.getComponent().getClassName());
		// The root folder is passed to the menu as the empty path.
		assertEquals("", sent.getStringExtra("path"));
		// Each row holds the menu button, the screen it must start, and the "type" extra that
		// screen must get, or -1 when type is not checked; documents, apks, music and video share
		// DocListActivity with types 0 to 3.
		Object[][] entries = { { R.id.photo, PhotoListActivity.class, -1 }, { R.id.doc, DocListActivity.class, 0 },
				{ R.id.apk, DocListActivity.class, 1 }, { R.id.music, DocListActivity.class, 2 },
				{ R.id.video, DocListActivity.class, 3 }, { R.id.file, FileBrowser.class, -1 } };
		for (Object[] e : entries) {
			// A fresh menu from the same intent for each entry, because every tap finishes the
			// menu.
			UploadMenu menu = launch(UploadMenu.class, sent);
			click(menu, (Integer) e[0]);
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
			assertEquals("", next.getStringExtra("path"));
			if ((Integer) e[2] >= 0)
				assertEquals(e[2], next.getIntExtra("type", -1));
			assertTrue(menu.isFinishing());
		}
		// Cancel must start nothing and only finish the menu.
		UploadMenu menu = launch(UploadMenu.class, sent);
		click(menu, R.id.cancel);
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertTrue(menu.isFinishing());
	}

	/** Documents on the SD card are found (other kinds not), one is uploaded, listed, and downloads back. */
	@Test
	public void documentUploadsListsAndDownloadsBack() throws Exception {
		// 700 KiB of seed-62 bytes, compared later with the stored copy and the downloaded copy.
		byte[] data = bytes(700 * 1024, 62);
		File doc = sdFile("docs/report62.pdf", data);
		// An mp3 as the control: the document scan must not list it.
		sdFile("Download/song62.mp3", bytes(100, 1));
		// The upload goes to the folder the disk screen has open, so /我的文档 is entered and its
		// known file awaited first.
		tapPath(yun, "/我的文档");
		until("the folder", 20, () -> listed(yun).contains("/我的文档/学习计划.txt"));
		made.add("/我的文档/report62.pdf");

		click(menu(), R.id.doc);
		DocListActivity docs = follow(DocListActivity.class, 5);
		// The scan is done once the progress bar is gone and the adapter is set; idle(300) lets
		// the display list settle before it is read.
		until("the scan", 30, () -> docs.progressBar.getVisibility() == View.GONE && docs.adapter != null);
		idle(300);
		List<String> names = new ArrayList<String>();
		// displayList holds File objects in adapter order, so the index of a name here is the
		// position tapItem taps.
		for (Object f : docs.displayList)
			names.add(((File) f).getName());
		assertTrue(names.contains("report62.pdf"));
		assertFalse(names.contains("song62.mp3"));

		click(docs, R.id.upload); // nothing chosen: nothing happens
		assertFalse(docs.isFinishing());
		tapItem((AbsListView) docs.findViewById(R.id.list), names.indexOf("report62.pdf"));
		// The upload button's label counts the chosen files.
		assertEquals("上传(1)", text(docs, R.id.upload));
		click(docs, R.id.upload);
		idle(6000);
		uploaded(docs);
		assertArrayEquals(data, disk.read("student1", "/我的文档/report62.pdf"));

		// Pulls the list to refresh it so the new file shows up.
		pull(yun);
		until("the upload in the listing", 20, () -> listed(yun).contains("/我的文档/report62.pdf"));
		tapPath(yun, "/我的文档/report62.pdf");
		com.jalnorio.fzxxnew.JalnorioYunFileActiviy file = follow(com.jalnorio.fzxxnew.JalnorioYunFileActiviy.class, 5);
		click(file, R.id.ll_down);
		// The download goes to WTNetdisk on the SD card, keeping the cloud path below it.
		File local = new File(sd, "WTNetdisk/我的文档/report62.pdf");
		// The button showing "打开文件" is the sign that the download finished.
		until("the download", 30, () -> "打开文件".equals(text(file, R.id.file_open)));
		assertArrayEquals(data, Files.readAllBytes(local.toPath()));
		// The local copies are removed so later tests and reruns scan a clean card.
		local.delete();
		doc.delete();
	}

	/** The album list shows the SD card's picture folders with their counts; an album opens the picture grid; back from it, a refresh finds an album made since. */
	@Test
	public void photoAlbumListOpensAnAlbum() throws Exception {
		// Camera63 gets a .jpg and an upper-case .PNG, and Pictures63 gets a .gif and a .txt; the
		// counts 2 and 1 checked below therefore need the upper-case extension counted and the
		// text file left out.
		sdFile("DCIM/Camera63/a.jpg", bytes(2000, 1));
		sdFile("DCIM/Camera63/b.PNG", bytes(3000, 2));
		sdFile("Pictures63/c.gif", bytes(1000, 3));
		sdFile("Pictures63/notes.txt", bytes(10, 4));
		click(menu(), R.id.photo);
		PhotoListActivity albums = follow(PhotoListActivity.class, 5);
		assertEquals("选择相册", text(albums, R.id.title));
		// The scan is done when the progress bar is hidden and dirItems has gone back to null.
		until("the scan", 30, () -> albums.progressBar.getVisibility() == View.GONE && albums.dirItems == null);
		// Both stay null if their album is not listed, and the num checks below then fail with a
		// NullPointerException.
		PhotoDirItem camera = null, pictures = null;
		for (Object o : albums.displayItems) {
			PhotoDirItem d = (PhotoDirItem) o;
			if (((File) d.file).getName().equals("Camera63"))
				camera = d;
			if (((File) d.file).getName().equals("Pictures63"))
				pictures = d;
		}
		assertEquals(2, camera.num);
		assertEquals(1, pictures.num);

		// Tapping the album starts ChoosePhotoActivity for result with request code 0, the album's
		// absolute SD path, and "" as the root cloud folder.
		tapItem((AbsListView) albums.findViewById(R.id.list), albums.displayItems.indexOf(camera));
		org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(albums).getNextStartedActivityForResult();
		assertEquals(ChoosePhotoActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(0, next.requestCode);
		assertEquals(new File(sd, "DCIM/Camera63").getAbsolutePath(), next.intent.getStringExtra("path"));
		assertEquals("", next.intent.getStringExtra("currentPath"));

		// The picture grid is cancelled; then an album is made on the card that only a refresh can
		// find.
		shadowOf(albums).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		sdFile("Later63/d.jpeg", bytes(1500, 5));
		click(albums, R.id.refresh);
		until("the album made since", 30, () -> albums.progressBar.getVisibility() == View.GONE
				&& albums.displayItems.stream().anyMatch(d -> ((File) ((PhotoDirItem) d).file).getName().equals("Later63")));

		// a second visit loads the saved albums at once; 刷新 tapped before the list's first refresh (1 s on) lists them
		albums.finish();
		click(menu(), R.id.photo);
		PhotoListActivity again = follow(PhotoListActivity.class, 5);
		// Up to 250 rounds of idling with 20 ms sleeps, about 5 s, until the saved albums are
		// shown and the progress bar is hidden.
		for (int i = 0; i < 250 && again.progressBar.getVisibility() == View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		click(again, R.id.refresh);
		assertEquals(View.VISIBLE, again.progressBar.getVisibility());
		// At least three albums must be listed: Camera63, Pictures63 and Later63.
		until("the albums listed", 30, () -> again.progressBar.getVisibility() == View.GONE && again.dirItems == null
				&& again.displayItems.size() >= 3);
		// Waits past the list's scheduled first refresh to check that Later63 is still listed
		// after it.
		idle(6000);
		assertTrue(again.displayItems.stream().anyMatch(d -> ((File) ((PhotoDirItem) d).file).getName().equals("Later63")));
	}

	/** Pictures of an album are chosen (all, then one) and uploaded to the cloud folder. */
	@Test
	public void choosePicturesAndUpload() throws Exception {
		byte[] a = bytes(5000, 64);
		sdFile("DCIM/Album64/a64.jpg", a);
		sdFile("DCIM/Album64/b64.png", bytes(4000, 65));
		// The photo grid is launched directly with the album and the target cloud folder /照片,
		// skipping the album list.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChoosePhotoActivity.class);
		i.putExtra("path", new File(sd, "DCIM/Album64").getAbsolutePath());
		i.putExtra("currentPath", "/照片");
		ChoosePhotoActivity choose = launch(ChoosePhotoActivity.class, i);
		made.add("/照片/a64.jpg");
		// Ready once the grid has an adapter and both pictures are in fileList.
		until("the pictures", 20, () -> ((AbsListView) choose.findViewById(R.id.grid)).getAdapter() != null && choose.fileList.size() == 2);
		click(choose, R.id.upload); // nothing chosen: nothing happens
		assertFalse(choose.isFinishing());
		// The "all" button toggles: the first tap chooses both pictures and the second clears the
		// choice.
		click(choose, R.id.all);
		assertEquals("上传(2)", text(choose, R.id.upload));
		click(choose, R.id.all);
		assertEquals("上传", text(choose, R.id.upload));
		// at stays -1 if a64.jpg is not listed, and tapping -1 then fails the test.
		int at = -1;
		for (int k = 0; k < choose.fileList.size(); k++)
			if (((File) choose.fileList.get(k)).getName().equals("a64.jpg"))
				at = k;
		tapItem((AbsListView) choose.findViewById(R.id.grid), at);
		click(choose, R.id.upload);
		uploaded(choose);
		assertArrayEquals(a, disk.read("student1", "/照片/a64.jpg"));
		// Only the tapped picture is uploaded; b64.png must be absent.
		assertNull(disk.lookup("student1", "/照片/b64.png"));
	}

	/** 65 (and 58's new folder): the picker lists cloud folders only, makes a folder (not a blank one), enters it and returns it. */
	@Test
	public void pickCloudFolderAndCreateOne() throws Exception {
		click(menu(), R.id.doc);
		DocListActivity docs = follow(DocListActivity.class, 5);
		until("the scan", 30, () -> docs.progressBar.getVisibility() == View.GONE);
		// The doc picker asks for the folder with a start-for-result, and the test launches
		// NetFolderActivity itself from that intent.
		click(docs, R.id.upload_dir);
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(docs).getNextStartedActivityForResult();
		NetFolderActivity folders = launch(NetFolderActivity.class, asked.intent);
		until("the folders", 20, () -> folders.initialized && folders.loadingView.getVisibility() == View.GONE
				&& !folders.displayItems.isEmpty());
		List<String> paths = new ArrayList<String>();
		for (Object o : folders.displayItems)
			paths.add(((NetFileItem) o).path);
		// The known folders are listed, and /readme.txt, a file at the root, is not.
		assertTrue(paths.containsAll(List.of("/我的文档", "/照片")));
		assertFalse(paths.contains("/readme.txt"));

		// Added before the folder exists, so cleanup removes it even if a later step fails; its
		// parent in removeUploads is "".
		made.add("/资料65");
		click(folders, R.id.mkdir);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // blank name: nothing is made
		idle(500);
		// The blank name must leave the list as long as it was.
		assertEquals(paths.size(), folders.displayItems.size());
		click(folders, R.id.mkdir);
		d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(d).getView()).setText("资料65");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until("the new folder", 20, () -> folders.displayItems.size() == paths.size() + 1);
		// The store must now hold the folder as a directory.
		assertTrue(disk.lookup("student1", "/资料65").dir);

		int at = -1;
		for (int k = 0; k < folders.displayItems.size(); k++)
			if (((NetFileItem) folders.displayItems.get(k)).path.endsWith("资料65"))
				at = k;
		// The path as the picker shows it, used below to check the entered folder and the returned
		// result.
		String made65 = ((NetFileItem) folders.displayItems.get(at)).path;
		// The row is tapped on the pull-to-refresh list's inner list view.
		tapRow(folders.refreshListView.getRefreshableView(), at);
		// Entered once the path label shows the new folder and loading has finished.
		until("the folder entered", 20, () -> made65.equals(text(folders, R.id.yun_dir))
				&& folders.loadingView.getVisibility() == View.GONE);
		// Upload here returns the chosen folder with RESULT_OK and its path in "path".
		click(folders, R.id.upload);
		assertTrue(folders.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
		Intent result = shadowOf(folders).getResultIntent();
		assertEquals(made65, result.getStringExtra("path"));
		// The result is handed back to the doc picker, whose target label then names the folder.
		shadowOf(docs).receiveResult(asked.intent, Activity.RESULT_OK, result);
		assertEquals("上传至：" + made65, text(docs, R.id.full_path));
	}

	/** Any file is found by browsing folders, chosen and uploaded to the cloud folder. */
	@Test
	public void browseAnyFileAndUpload() throws Exception {
		byte[] data = bytes(3000, 66);
		sdFile("misc66/data66.bin", data);
		sdFile("misc66/other66.dat", bytes(10, 67));
		// The menu is launched directly with /我的文档 as the target, so the uploaded file lands
		// there.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UploadMenu.class);
		i.putExtra("path", "/我的文档");
		click(launch(UploadMenu.class, i), R.id.file);
		FileBrowser browser = follow(FileBrowser.class, 5);
		made.add("/我的文档/data66.bin");
		// The browser opens at the SD root.
		assertEquals(sd.getAbsolutePath(), text(browser, R.id.path));
		// indexOfName gives the index in browser.files, which tapItem uses as the adapter
		// position.
		tapItem((AbsListView) browser.findViewById(R.id.list), indexOfName(browser, "misc66"));
		assertEquals(new File(sd, "misc66").getAbsolutePath(), text(browser, R.id.path));
		tapItem((AbsListView) browser.findViewById(R.id.list), indexOfName(browser, "data66.bin"));
		assertEquals("上传(1)", text(browser, R.id.upload));
		click(browser, R.id.upload);
		uploaded(browser);
		assertArrayEquals(data, disk.read("student1", "/我的文档/data66.bin"));
		// Only the chosen file is uploaded; its neighbour must be absent.
		assertNull(disk.lookup("student1", "/我的文档/other66.dat"));
	}

	/**
	 * Fails with the missing name instead of returning -1.
	 */
	static int indexOfName(FileBrowser b, String name) {
		for (int k = 0; k < b.files.size(); k++)
			if (((File) b.files.get(k)).getName().equals(name))
				return k;
		throw new AssertionError(name + " not listed");
	}
}
