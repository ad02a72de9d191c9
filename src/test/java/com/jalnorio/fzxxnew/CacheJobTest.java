/*
 * Moves the download root with SettingCacheActivity. The test creates a folder through the mkdir
 * dialog, goes up a level, and selects the new folder in the list. It gives that folder free space
 * through ShadowStatFs and confirms the move. It then checks that the "path" setting points at the
 * new folder, that the screen finishes with result 103 and isChange true, and that the old cache
 * folder is gone.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AccountSupport.*;
import static support.AppRun.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnorio.fzxxnew.course.SettingsPrefs;
import com.jalnorio.fzxxnew.domain.FileItem;
import com.tsinghua.helper.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Choosing another download root. */
@RunWith(RobolectricTestRunner.class)
public class CacheJobTest {

	@Before
	public void start() {
		server();
	}

	@Test
	public void aNewFolderBecomesTheDownloadRoot() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		// The old root holds only an empty JalnorioCommon folder.
		File old = new File(sd, "store-old");
		// an empty cache: moving a full one also restarts the local web server, which the other tests share
		new File(old, "JalnorioCommon").mkdirs();
		// The stored path and the "cache" extra both name the old root, as they would when the
		// screen is opened from settings.
		SettingsPrefs.putPrefString("Settings", "path", old.getPath(), RuntimeEnvironment.getApplication());
		// as SettingFragment's cache row sends it
		SettingCacheActivity cache = launch(SettingCacheActivity.class,
				intent(SettingCacheActivity.class).putExtra("cache", old.getPath()));

		click(cache, R.id.ib_dir);
		Dialog mkdir = dialog(5);
		((EditText) mkdir.findViewById(R.id.et_message)).setText("store-new");
		mkdir.findViewById(R.id.tv_bt2).performClick();
		assertEquals("创建文件夹成功", ShadowToast.getTextOfLatestToast());
		File fresh = new File(sd, "store-new");
		assertTrue(fresh.isDirectory());

		click(cache, R.id.cache_seleok);
		// Confirming before any folder is checked only brings the 请选择路径 toast, and the screen
		// stays open.
		assertEquals("请选择路径", ShadowToast.getTextOfLatestToast());

		click(cache, R.id.tv_back1); // up again, to the folder holding both
		ListView list = cache.findViewById(R.id.cache_lv);
		// Stays -1 if store-new is missing, which the assertion below reports.
		int row = -1;
		for (int i = 0; i < list.getCount(); i++)
			if (((FileItem) list.getAdapter().getItem(i)).getFile().getName().equals("store-new"))
				row = i;
		assertTrue("the new folder is listed", row >= 0);
		// A fresh row view is made from the adapter, and clicking its checkbox selects that
		// folder.
		list.getAdapter().getView(row, null, list).findViewById(R.id.cache_cb).performClick();
		// Gives the new folder a reported free space before confirming the move.
		ShadowStatFs.registerStats(fresh, 1000000, 1000000, 1000000);
		click(cache, R.id.cache_seleok);
		((AlertDialog) dialog(5)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The move finishes in the background, so the test waits for the screen to close before
		// reading the stored path and result.
		until("the screen to close", 20, cache::isFinishing);
		assertEquals(fresh.getPath(), SettingsPrefs.getPrefString("Settings", "path", RuntimeEnvironment.getApplication()));
		assertEquals(103, shadowOf(cache).getResultCode());
		Intent result = shadowOf(cache).getResultIntent();
		// Code 103 with isChange true reports that the root actually moved.
		assertTrue(result.getBooleanExtra("isChange", false));
		assertFalse("the old cache is gone", new File(old, "JalnorioCommon").exists());
	}
}
