/*
 * Logs in through the login screen in two modes. One is the mode a menu entry starts; the other is
 * TYPE_LOGIN, shown as the first screen with a skip button. After a menu login, the login screen's
 * result is handed back to the main screen, which then opens the entry that was picked. The
 * refusal test covers the screen's own checks for empty fields, read at once, and the server's
 * refusal of a wrong password, which is awaited.
 */
package com.telremex.cargo.ui.account;

import static com.telremex.cargo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telremex.cargo.TestSupport;
import com.telremex.cargo.ui.MainActivity_;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.setting.MyBill_;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.AppSaveConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1: logging in from a menu entry and as the first screen; the refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@Test
	public void menuEntryAsksForLoginThenOpensTheChosenScreen() throws Exception {
		String phone = newUser("abc123");
		MainActivity_ main = open(MainActivity_.class, null);
		click(main, R.id.menu_accounts);
		started(main, LoginActivity_.class); // login cancelled: 我的账单 is picked next
		click(main, R.id.menu_bill);
		Intent toLogin = started(main, LoginActivity_.class);
		LoginActivity_ login = open(LoginActivity_.class, toLogin);
		assertEquals("请先登录", text(login, R.id.baseTopText));
		type(login, R.id.userName, phone);
		type(login, R.id.passWord, "abc123");
		click(login, R.id.login);
		waitFor(login::isFinishing);
		assertTrue(AppConfig.isLogined());
		assertEquals(phone, AppSaveConfig.phoneNum);
		// Handing the result back makes the main screen open the bill screen picked just before
		// the login, not the accounts screen picked first.
		returnResult(main, toLogin, login);
		started(main, MyBill_.class);
	}

	@Test
	public void firstScreenOpensMainOnLoginAndOnSkip() throws Exception {
		String phone = newUser("abc123");
		Intent first = new Intent().putExtra(LoginActivity.PARAM_TYPE, LoginActivity.TYPE_LOGIN);
		LoginActivity_ skip = open(LoginActivity_.class, first);
		assertEquals("跳过", text(skip, R.id.baseTopButtRight));
		// Skipping sets AppSaveConfig.isSkip and goes straight to the main screen.
		click(skip, R.id.baseTopButtRight);
		assertTrue(AppSaveConfig.isSkip);
		started(skip, MainActivity_.class);

		// The same intent builds a second first screen, this time for a real login.
		LoginActivity_ login = open(LoginActivity_.class, first);
		type(login, R.id.userName, phone);
		type(login, R.id.passWord, "abc123");
		click(login, R.id.login);
		waitFor(login::isFinishing);
		started(login, MainActivity_.class);
		assertTrue(AppConfig.isLogined());
	}

	@Test
	public void refusesEmptyFieldsAndWrongPassword() throws Exception {
		String phone = newUser("abc123");
		LoginActivity_ login = open(LoginActivity_.class,
				new Intent().putExtra(LoginActivity.PARAM_TYPE, LoginActivity.TYPE_HALFWAY));
		click(login, R.id.login);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.userName, phone);
		click(login, R.id.login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.passWord, "abc124");
		click(login, R.id.login);
		waitToast("用户名或密码错误");
		// A wrong password keeps the screen open and leaves the app logged out.
		assertFalse(login.isFinishing());
		assertFalse(AppConfig.isLogined());
	}
}
