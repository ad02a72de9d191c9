/*
 * Covers writing a post end to end. The feed's pencil opens SendDynamicActivity, pictures come
 * from the camera or the gallery through supplied results, and friends to mention come from
 * ContactsActivity. The finished post is checked both in the backend and at the top of the feed.
 * Each screen started for a result is handled the same way: read the shadow's next started intent,
 * launch the target by hand, and hand its result back with returnResult. Posts a test creates are
 * recorded and deleted afterwards, and publishes() counts publish requests so a refused post can
 * be shown never to reach the server.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;
import static support.FeedMsgSupport.post;
import static support.FriendsSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.SocialData;

import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.domain.Dynamic;
import com.tsinghua.helper.R;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Writing a post, picking friends to @, local photo preview, the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class PostJobTest {

	MainFragmentActivity main;
	SocialData social;
	/**
	 * Ids of posts created during a test. removePosts deletes each one after the test so the
	 * shared feed keeps its seed contents.
	 */
	List<String> posted = new ArrayList<String>();

	@Before
	public void start() {
		main = login("student1", "pass123");
		social = SocialData.of(Backend.store());
	}

	@After
	public void removePosts() throws Exception {
		// Runs after failed tests too, and does nothing when the list is empty.
		for (String id : posted)
			post(ServerUrls.deleteDynamicUrl, "loginID", "student1", "dynamicID", id, "type", "0");
	}

	static long publishes() {
		// Counts the backend's received requests that name the publish action. Taking the count
		// before and after an action shows whether a post was sent.
		return Backend.requests().stream().filter(r -> r.contains("dynamic_publishDynamic")).count();
	}

	/** The pencil of the 动态 tab opens the writing screen. */
	Intent writeIntent() {
		// feed() brings up the feed tab, where the pencil lives. The intent is returned
		// unlaunched, so a test can launch it and later return the result to main with it.
		feed(main);
		click(main, R.id.iv_edit);
		Intent i = nextStarted(5);
		assertEquals(SendDynamicActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Picture slot: camera (tv_bt1) writes the picture where the app asks; the gallery (tv_bt2) returns a file. */
	void addPicture(SendDynamicActivity send, int slot, boolean camera, File gallery) throws Exception {
		click(send, slot);
		tapInDialog(camera ? R.id.tv_bt1 : R.id.tv_bt2);
		// The dialog choice starts an activity for result. Its intent is read from the shadow, so
		// no real camera or gallery runs.
		Intent ask = shadowOf(send).getNextStartedActivityForResult().intent;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.getAction());
			Uri out = ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The camera contract writes to the URI the app passed in EXTRA_OUTPUT and returns an
			// empty intent, so the picture is created at that path before the result arrives.
			picture(new File(out.getPath()), Color.RED);
			shadowOf(send).receiveResult(ask, Activity.RESULT_OK, new Intent());
		} else {
			assertEquals(Intent.ACTION_PICK, ask.getAction());
			// The gallery result carries the chosen file as its data URI.
			shadowOf(send).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
		}
		// Lets the activity handle the result before the next slot is used.
		idle(100);
	}

	@Test
	public void postWithEmojiPicturesAndFriendReachesTheServerAndTheFeed() throws Exception {
		Intent write = writeIntent();
		SendDynamicActivity send = launch(SendDynamicActivity.class, write);
		type(send, R.id.et_share, "周末一起去图书馆");
		click(send, R.id.tvface);
		GridView faces = (GridView) ((ViewGroup) send.findViewById(R.id.ll_facechoose)).getChildAt(0);
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		String text = ((TextView) send.findViewById(R.id.et_share)).getText().toString();
		// Tapping the first face appends its code, wrapped in square brackets, after the typed
		// text.
		assertTrue(text, text.startsWith("周末一起去图书馆[") && text.endsWith("]"));

		addPicture(send, R.id.iv_send1, true, null);
		addPicture(send, R.id.iv_send2, false, picture(gallery("b.jpg"), Color.GREEN));
		addPicture(send, R.id.iv_send3, false, picture(gallery("c.jpg"), Color.BLUE));
		// One picture per slot, so three paths.
		assertEquals(3, send.imagePaths.size());

		click(send, R.id.tv_at);
		Intent at = shadowOf(send).getNextStartedActivityForResult().intent;
		assertEquals(ContactsActivity.class.getName(), at.getComponent().getClassName());
		ContactsActivity contacts = launch(ContactsActivity.class, at);
		ListView friends = (ListView) contacts.findViewById(R.id.list_view);
		until("the friends", 20, () -> friends.getAdapter() != null && friends.getAdapter().getCount() > 0);
		// Ticks the first friend. iv_ok ends the contacts screen with the choice, and returnResult
		// delivers it to the writing screen.
		friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
		click(contacts, R.id.iv_ok);
		returnResult(send, at, contacts);
		assertEquals("已选择@李华", ((TextView) send.findViewById(R.id.tv_atuser)).getText().toString());

		click(send, R.id.iv_ok);
		until("the post to go", 30, send::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The writing screen returns the created post as the Serializable extra "dy". Its id is
		// recorded for cleanup before any later assertion can fail.
		Dynamic dy = (Dynamic) shadowOf(send).getResultIntent().getSerializableExtra("dy");
		posted.add(dy.id);
		SocialData.Dynamic stored = social.dynamic(dy.id);
		assertNotNull(stored);
		assertEquals(text, stored.content);
		assertEquals(3, stored.images.size());
		// The friend picked, the first row, is student2.
		assertEquals("student2", stored.toFriends.get(0).friendId);

		// Back in the feed, the post is on top.
		returnResult(main, write, send);
		ListView feed = feed(main);
		Dynamic top = (Dynamic) feed.getAdapter().getItem(feed.getHeaderViewsCount());
		assertEquals(dy.id, top.id);
		assertEquals(text, top.content);
	}

	@Test
	public void blankPostIsRefused() {
		SendDynamicActivity send = launch(SendDynamicActivity.class, writeIntent());
		// Counted before typing, so only requests made by this test can change it.
		long before = publishes();
		type(send, R.id.et_share, "   ");
		click(send, R.id.iv_ok);
		assertEquals("提交内容不能为空哦", ShadowToast.getTextOfLatestToast());
		idle(500);
		assertFalse(send.isFinishing());
		// The count is unchanged after the wait, so nothing was sent.
		assertEquals(before, publishes());
	}

	/** The face panel's delete key after a "]" typed with no "[" before it takes that one character. */
	@Test
	public void faceDeleteKeyAfterALoneBracket() {
		SendDynamicActivity send = launch(SendDynamicActivity.class, writeIntent());
		type(send, R.id.et_share, "见第2]");
		// The text is four characters long, so position 4 puts the cursor just after the "]".
		send.contentEdit.setSelection(4);
		click(send, R.id.tvface);
		GridView faces = (GridView) ((ViewGroup) send.findViewById(R.id.ll_facechoose)).getChildAt(0);
		// The delete key is the last cell of the face grid.
		int delete = faces.getCount() - 1;
		faces.performItemClick(faces.getAdapter().getView(delete, null, faces), delete, delete);
		assertEquals("见第2", send.contentEdit.getText().toString());
	}

	/** Names of the rows the contacts list shows, top to bottom. */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((com.jalnorio.fzxxnew.domain.Friend) list.getAdapter().getItem(i)).userName);
		return out;
	}

	@Test
	public void pickFriendsByLetterIndex() throws Exception {
		// Adds a second friend so there are two to sort. The finally block removes the follow
		// again.
		post(ServerUrls.addAttentionUrl, "loginID", "student1", "friendID", "teacher1");
		try {
			SendDynamicActivity send = launch(SendDynamicActivity.class, writeIntent());
			click(send, R.id.tv_at);
			Intent at = shadowOf(send).getNextStartedActivityForResult().intent;
			ContactsActivity contacts = launch(ContactsActivity.class, at);
			ListView list = (ListView) contacts.findViewById(R.id.list_view);
			// Waits for exactly two rows: the seeded friend and the one just added.
			until("the friends", 20, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
			// Sorted by pinyin: 李华 (L) before 王老师 (W).
			assertEquals(java.util.Arrays.asList("李华", "王老师"), names(list));

			// Touching W on the letter bar shows the letter over the list.
			android.view.View bar = contacts.findViewById(R.id.my_list_view);
			// The touch lands at 23.5/27 of the bar's height; for a bar 540 pixels tall, y is 470.
			// The letter the bar maps it to is the one asserted next.
			float y = bar.getHeight() * 23.5f / 27;
			bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
			assertEquals("W", contacts.overlayText.getText().toString());
			assertEquals(android.view.View.VISIBLE, contacts.overlayText.getVisibility());
			bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, y, 0));
			// Lifting the finger hides the overlay again.
			assertEquals(android.view.View.GONE, contacts.overlayText.getVisibility());

			// Row 1 is the second friend in sorted order.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			click(contacts, R.id.iv_ok);
			returnResult(send, at, contacts);
			assertEquals("已选择@王老师", ((TextView) send.findViewById(R.id.tv_atuser)).getText().toString());

			// Opened again, the friend chosen before is ticked.
			click(send, R.id.tv_at);
			Intent again = shadowOf(send).getNextStartedActivityForResult().intent;
			ContactsActivity contacts2 = launch(ContactsActivity.class, again);
			ListView list2 = (ListView) contacts2.findViewById(R.id.list_view);
			until("the friends", 20, () -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2);
			// The reopened list keeps the earlier choice: row 1 is ticked and row 0 is not.
			assertTrue(((android.widget.CheckBox) list2.getAdapter().getView(1, null, list2).findViewById(R.id.cb_at)).isChecked());
			assertFalse(((android.widget.CheckBox) list2.getAdapter().getView(0, null, list2).findViewById(R.id.cb_at)).isChecked());
		} finally {
			post(ServerUrls.cancelAttentionUrl, "loginID", "student1", "friendID", "teacher1");
		}
	}

	@Test
	public void localPreviewDeletesPhotos() throws Exception {
		SendDynamicActivity send = launch(SendDynamicActivity.class, writeIntent());
		File b = picture(gallery("p1.jpg"), Color.GREEN), c = picture(gallery("p2.jpg"), Color.BLUE);
		addPicture(send, R.id.iv_send1, false, b);
		addPicture(send, R.id.iv_send2, false, c);

		// Tapping a chosen picture opens the preview at it.
		click(send, R.id.iv_send1);
		Intent view = shadowOf(send).getNextStartedActivityForResult().intent;
		assertEquals(ImagePagerLocalActivity.class.getName(), view.getComponent().getClassName());
		ImagePagerLocalActivity pager = launch(ImagePagerLocalActivity.class, view);
		// The preview opens holding both chosen pictures.
		assertEquals(2, pager.viewPager.getAdapter().getCount());
		click(pager, R.id.delete);
		// tv_bt2 confirms the delete.
		tapInDialog(R.id.tv_bt2);
		assertEquals(1, pager.viewPager.getAdapter().getCount());
		// Back ends the preview with the pictures that remain. Once returned, the writing screen
		// keeps only the second file.
		pager.onBackPressed();
		returnResult(send, view, pager);
		assertEquals(java.util.Arrays.asList(c.getPath()), send.imagePaths);

		// Deleting the last one returns at once with none.
		click(send, R.id.iv_send1);
		Intent view2 = shadowOf(send).getNextStartedActivityForResult().intent;
		ImagePagerLocalActivity pager2 = launch(ImagePagerLocalActivity.class, view2);
		click(pager2, R.id.delete);
		tapInDialog(R.id.tv_bt2);
		// With no picture left, the pager finishes as soon as the delete is confirmed.
		assertTrue(pager2.isFinishing());
		returnResult(send, view2, pager2);
		assertEquals(0, send.imagePaths.size());
		// With no picture chosen, the second slot is hidden again.
		assertEquals(android.view.View.GONE, send.findViewById(R.id.iv_send2).getVisibility());
	}

	@Test
	public void photoViewerShowsAPostsPicturesAndSavesOne() throws Exception {
		ListView feed = feed(main);
		// Holds the position of post 104, or -1 if the feed lacks it.
		int pos = -1;
		for (int i = 0; i < feed.getAdapter().getCount(); i++)
			if (feed.getAdapter().getItem(i) instanceof Dynamic && "104".equals(((Dynamic) feed.getAdapter().getItem(i)).id))
				pos = i;
		assertTrue("post 104 in the feed", pos >= 0);
		// The row is built from the adapter, so its picture can be clicked without scrolling the
		// list.
		android.view.View row = feed.getAdapter().getView(pos, null, feed);
		assertTrue(row.findViewById(R.id.iv_content1).performClick());
		Intent show = nextStarted(5);
		assertEquals(ImagePagerActivity.class.getName(), show.getComponent().getClassName());
		String[] images = show.getStringArrayExtra("images");
		assertEquals(2, images.length);
		assertTrue(images[0], images[0].endsWith("/seed-104-1.jpg"));

		ImagePagerActivity viewer = launch(ImagePagerActivity.class, show);
		assertEquals(2, viewer.pager.getAdapter().getCount());
		assertEquals(0, viewer.pager.getCurrentItem());
		// Long-press the picture, then 保存到本地.
		android.view.View page = null;
		// Picks a child page of the pager that contains an image view, for the long-press.
		for (int i = 0; i < viewer.pager.getChildCount(); i++)
			if (viewer.pager.getChildAt(i).findViewById(R.id.image) != null)
				page = viewer.pager.getChildAt(i);
		// Without a mounted card it says so; with one the picture is saved.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
		page.findViewById(R.id.image).performLongClick();
		((android.app.AlertDialog) dialog(5)).getListView().performItemClick(null, 0, 0);
		assertEquals("SD卡不可用", ShadowToast.getTextOfLatestToast());
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		page.findViewById(R.id.image).performLongClick();
		((android.app.AlertDialog) dialog(5)).getListView().performItemClick(null, 0, 0);
		assertEquals("已保存到本地", ShadowToast.getTextOfLatestToast());
		// The file keeps the picture's name under Download on external storage; the wait covers
		// the download finishing.
		File saved = new File(android.os.Environment.getExternalStorageDirectory(), "Download/图片/seed-104-1.jpg");
		until("the saved picture", 20, () -> saved.length() > 0);
		byte[] served;
		// The saved bytes must equal what the server returns for the first scaleImages URL.
		try (java.io.InputStream in = new java.net.URL(show.getStringArrayExtra("scaleImages")[0]).openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(served, java.nio.file.Files.readAllBytes(saved.toPath()));
	}
}
