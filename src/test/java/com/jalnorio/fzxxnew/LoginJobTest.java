package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static support.AppRun.*;

import com.tsinghua.helper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Before
	public void start() {
		server();
	}

	@Test
	public void rightPasswordOpensMainScreen() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, "student1");
		type(login, R.id.login_password, "pass123");
		click(login, R.id.login_custom);
		MainFragmentActivity main = follow(MainFragmentActivity.class, 20);
		assertEquals("student1", AppSession.currentUser.loginId);
		assertNotNull(main);
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, "student1");
		type(login, R.id.login_password, "nope");
		click(login, R.id.login_custom);
		until("the refusal", 20, () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}
}
