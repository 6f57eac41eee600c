/*
 * Changes the password through the account screen, then checks the outcome by logging in directly
 * with call. It also checks that a mismatched repeat, a wrong old password and a too-short new one
 * are each refused. The fill helper types all three fields and presses the button, so each refusal
 * case changes a single field from an otherwise valid set.
 */
package com.telremex.cargo.ui.account;

import static com.telremex.cargo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telremex.cargo.TestSupport;
import com.telremex.cargo.ui.ChangePassWordActivity_;
import com.telremex.cargo.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4a: changing the password from the account screen; the refusals. */
@RunWith(RobolectricTestRunner.class)
public class ChangePassWordTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	private static void fill(ChangePassWordActivity_ change, String old, String fresh, String repeat) {
		type(change, R.id.oldPassWord, old);
		type(change, R.id.newPassWord, fresh);
		type(change, R.id.repeatPassWord, repeat);
		click(change, R.id.ok);
	}

	@Test
	public void changesPasswordFromAccountScreen() throws Exception {
		String phone = newUser("abc123");
		login(phone, "abc123");
		AccountActivity_ account = open(AccountActivity_.class, null);
		click(account, R.id.changePasswordLayout);
		ChangePassWordActivity_ change = open(ChangePassWordActivity_.class, started(account, ChangePassWordActivity_.class));
		fill(change, "abc123", "new456", "new456");
		waitFor(change::isFinishing);
		// The new password logs in with error code 0, and the old one now gets 2.
		assertEquals(0, call("login", "username=" + phone + "&password=new456").getInt("errorcode"));
		assertEquals(2, call("login", "username=" + phone + "&password=abc123").getInt("errorcode"));
	}

	@Test
	public void refusesMismatchWrongOldAndShortNew() throws Exception {
		login(newUser("abc123"), "abc123");
		ChangePassWordActivity_ change = open(ChangePassWordActivity_.class, null);
		fill(change, "abc123", "new456", "new457");
		// Read at once, so this refusal is shown during the click; the next two are waited for.
		assertEquals("新密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		fill(change, "abc124", "new456", "new456");
		waitToast("旧密码错误");
		fill(change, "abc123", "new45", "new45");
		waitToast("密码长度不能少于6位");
		// After all three refusals the screen is still open.
		assertFalse(change.isFinishing());
	}
}
