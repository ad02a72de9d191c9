/*
 * Opens one's own profile with the Bundle the profile tab sends, waits for the server's data, then
 * edits fields and saves through the confirm dialog. Expected values come straight from the
 * backend's user record. The phone, e-mail and QQ are restored in finally, since each save changes
 * the shared store.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static support.AccountSupport.*;
import static support.AppRun.*;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import backend.Backend;
import backend.Store;

import com.tsinghua.helper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One's own personal info, shown from the server and saved back. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoJobTest {

	@Before
	public void start() {
		server();
	}

	static String text(PersonInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void infoIsShownAndAValidPhoneIsSaved() {
		Store.User me = Backend.store().user("student1");
		// Captured before anything runs, so the finally block can restore them whichever step
		// fails.
		String phone = me.phone, email = me.email, qq = me.QQ;
		try {
			login("student1", "pass123");
			// as ProfileFragment's 我的资料 row sends it
			Bundle data = new Bundle();
			data.putString("userId", AppSession.currentUser.userId);
			data.putBoolean("isSelf", true);
			Intent open = intent(PersonInfoActivity.class).putExtra("data", data);
			PersonInfoActivity info = launch(PersonInfoActivity.class, open);
			until("the profile", 20, () -> text(info, R.id.tv_phonenum).equals(phone));
			assertEquals(me.nickName, text(info, R.id.name));
			assertEquals(me.email, text(info, R.id.tv_yx));

			click(info, R.id.edit);
			click(info, R.id.iv_ok); // student1 has no QQ: the untouched blank field is no change
			assertEquals("信息未改变", ShadowToast.getTextOfLatestToast());
			// A seven-digit number is refused on the screen with a toast, and no confirm dialog
			// opens.
			type(info, R.id.tv_phonenum, "1380000");
			click(info, R.id.iv_ok);
			assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());

			type(info, R.id.tv_phonenum, "13900000002");
			click(info, R.id.iv_ok);
			tapInDialog(R.id.tv_bt2); // 确定
			until("the save", 20, () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
			// The save sends the whole form: the phone changes and the e-mail stays as it was.
			assertEquals("13900000002", me.phone);
			assertEquals("student1@mail.example", me.email);
			assertTrue(info.isFinishing());

			// only the e-mail changes (the QQ stays blank)
			PersonInfoActivity again = launch(PersonInfoActivity.class, open);
			until("the profile", 20, () -> text(again, R.id.tv_yx).equals(email));
			click(again, R.id.edit);
			type(again, R.id.tv_yx, "ming@mail.example");
			click(again, R.id.iv_ok);
			tapInDialog(R.id.tv_bt2);
			until("the save", 20, again::isFinishing);
			assertEquals("ming@mail.example", me.email);
			// Only the e-mail changed; the phone saved before is kept.
			assertEquals("13900000002", me.phone);
		} finally {
			me.phone = phone;
			me.email = email;
			me.QQ = qq;
		}
	}
}
