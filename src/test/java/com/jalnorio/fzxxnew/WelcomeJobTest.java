/*
 * Walks the onboarding screens: Welcome1 for the nickname, Welcome2 for the avatar and Welcome3
 * for tags. It checks what each screen writes to the backend store's user record and that the last
 * one opens the main screen with a token the store recognises. firstLogin forces student2's
 * first-login flag, logs in and picks the first site to reach the avatar screen. start and restore
 * save and put back that flag, and each test restores the record fields it changes in a finally
 * block, so later tests see the original values.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AccountSupport.*;
import static support.AppRun.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import backend.Backend;
import backend.Store;

import com.tsinghua.helper.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The welcome screens of a first login (nickname, avatar, interest tags). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobTest {

	Store.User student2;
	/**
	 * Holds student2's original first-login flag so restore can put it back.
	 */
	boolean wasFirst;

	@Before
	public void start() {
		server();
		student2 = Backend.store().user("student2");
		wasFirst = student2.firstLogin;
	}

	@After
	public void restore() {
		student2.firstLogin = wasFirst;
	}

	/** First login of student2 on its first site: the app opens the avatar screen. */
	Intent firstLogin() {
		student2.firstLogin = true;
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, "student2");
		type(login, R.id.login_password, "hello2026");
		click(login, R.id.login_custom);
		ListView list = dialog(20).findViewById(R.id.list);
		// Clicks the first entry of the site-choice dialog shown after login.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent next = nextStarted(20);
		assertEquals(Welcome2Activity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** From the settings of a logged-in user: nickname, skip the avatar and tags, then main with a live session. */
	@Test
	public void nicknameIsSavedAndOnboardingEndsLoggedIn() {
		Store.User student1 = Backend.store().user("student1");
		String before = student1.nickName;
		try {
			MainFragmentActivity home = login("student1", "pass123");
			click(home, R.id.tag4);
			idle(300);
			click(home, R.id.iv_set);
			idle(300);
			// Earlier starts are cleared so that follow finds the Welcome1 start caused by the
			// clicks below.
			forgetStarted();
			// In this test Welcome1 opens only after four clicks on the welcom view in settings.
			for (int i = 0; i < 4; i++)
				click(home, R.id.welcom);
			Welcome1Activity nick = follow(Welcome1Activity.class, 5);
			type(nick, R.id.et_nick, "  ");
			click(nick, R.id.right);
			// A whitespace-only nickname is refused with a toast and does not move on.
			assertEquals("请输入昵称!", ShadowToast.getTextOfLatestToast());
			type(nick, R.id.et_nick, "小李");
			click(nick, R.id.right);
			Welcome2Activity avatar = follow(Welcome2Activity.class, 20);
			// The nickname reaches the server before the avatar screen opens.
			assertEquals("小李", student1.nickName);
			click(avatar, R.id.right); // skip the photo
			click(follow(Welcome3Activity.class, 10), R.id.right); // no tags chosen
			Intent toMain = nextStarted(20);
			assertEquals(MainFragmentActivity.class.getName(), toMain.getComponent().getClassName());
			// tokenOwner maps a token to its login id, so the token handed to main must belong to
			// student1.
			assertEquals(student1.loginID, Backend.store().tokenOwner(toMain.getStringExtra("token")));
			// The request count is recorded so that only requests made after the new main screen
			// launches are searched for the token check.
			int asked = Backend.requests().size();
			launch(MainFragmentActivity.class, toMain);
			until("the token check", 10, () -> Backend.requests().subList(asked, Backend.requests().size()).stream()
					.anyMatch(r -> r.contains("login_checkToken")));
			idle(500);
			// No shown dialog may carry the login-expired message, which shows the token was
			// accepted.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				android.widget.TextView m = d.findViewById(android.R.id.message);
				assertFalse("no login-expired alert", m != null && m.getText().toString().contains("登录已失效"));
			}
		} finally {
			student1.nickName = before;
		}
	}

	@Test
	public void avatarIsUploaded() {
		String before = student2.photo;
		try {
			Welcome2Activity avatar = launch(Welcome2Activity.class, firstLogin());
			forgetStarted();
			click(avatar, R.id.head);
			Dialog source = dialog(5);
			// The source dialog's tv_bt2 is the gallery choice; it starts a pick for result.
			source.findViewById(R.id.tv_bt2).performClick(); // gallery
			Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/1")));
			// The picked image then starts a crop request for result.
			Intent crop = shadowOf(avatar).getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
			photo.eraseColor(Color.BLUE);
			// The crop result returns a 150x150 blue bitmap in the data extra, which becomes the
			// avatar to upload.
			shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			click(avatar, R.id.right);
			forgetStarted();
			follow(Welcome3Activity.class, 20);
			assertTrue(ShadowToast.showedToast("上传成功!"));
			assertNotEquals(before, student2.photo);
			// The request log must hold a setStudentInfo call ending in 200, the successful
			// upload.
			assertTrue(Backend.requests().stream().anyMatch(r -> r.contains("setStudentInfo") && r.endsWith("200")));
		} finally {
			student2.photo = before;
		}
	}

	@Test
	public void chosenTagsAreSavedAndMainOpens() {
		ArrayList<String> before = new ArrayList<String>(student2.tags);
		try {
			Intent toAvatar = firstLogin();
			Welcome2Activity avatar = launch(Welcome2Activity.class, toAvatar);
			click(avatar, R.id.right); // skip the photo
			Welcome3Activity tags = follow(Welcome3Activity.class, 10);
			click(tags, R.id.t2);
			click(tags, R.id.t5);
			String first = ((android.widget.TextView) tags.findViewById(R.id.t2)).getText().toString();
			String second = ((android.widget.TextView) tags.findViewById(R.id.t5)).getText().toString();
			// The wait lets the user's existing tags load before submitting, since the held tags
			// decide what is saved.
			idle(1000); // the existing tags load
			click(tags, R.id.right);
			Intent main = nextStarted(20);
			assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
			assertEquals("student2", main.getStringExtra("id"));
			assertTrue(student2.tags.contains(first));
			assertTrue(student2.tags.contains(second));

			// only a tag already held: the tags stay as they were
			ArrayList<String> held = new ArrayList<String>(student2.tags);
			click(launch(Welcome2Activity.class, firstLogin()), R.id.right);
			tags = follow(Welcome3Activity.class, 10);
			click(tags, R.id.t2);
			idle(1000); // the existing tags load
			click(tags, R.id.right);
			assertEquals(MainFragmentActivity.class.getName(), nextStarted(20).getComponent().getClassName());
			// Choosing only a tag already held leaves the server's tag list unchanged.
			assertEquals(held, student2.tags);

			// a tag already held before a new one: the new one is still added
			click(launch(Welcome2Activity.class, firstLogin()), R.id.right);
			tags = follow(Welcome3Activity.class, 10);
			click(tags, R.id.t2);
			click(tags, R.id.t6);
			String added = ((android.widget.TextView) tags.findViewById(R.id.t6)).getText().toString();
			idle(1000); // the existing tags load
			click(tags, R.id.right);
			assertEquals(MainFragmentActivity.class.getName(), nextStarted(20).getComponent().getClassName());
			// A held tag chosen before a new one does not stop the new one from being added.
			assertTrue(student2.tags.contains(added));
		} finally {
			// The list is refilled in place rather than replaced, so the record keeps the same
			// list object.
			student2.tags.clear();
			student2.tags.addAll(before);
		}
	}
}
