/*
 * Resets a forgotten password through the RegisterActivity screen reached from the login screen.
 * It then checks that handing that screen's result back lets the login screen finish logged in,
 * and that the new password works. getCode is shared with ChangePhoneTest. The refusal test opens
 * the screen directly with PARAM_TYPE 2, for a short password and for a number that was never
 * registered.
 */
package com.telremex.cargo.ui.account;

import static com.telremex.cargo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.telremex.cargo.TestSupport;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: recovering the password by SMS code from the login screen; the refusals. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	/** Types the phone, asks for a code and waits for the countdown that follows the server's yes. */
	static void getCode(Activity screen, String phone) {
		type(screen, R.id.phoneNum, phone);
		click(screen, R.id.getAuthNum);
		// Matching only the suffix lets the helper accept whatever number of seconds the countdown
		// shows.
		waitFor(() -> text(screen, R.id.getAuthNum).endsWith("秒后重新获取"));
	}

	@Test
	public void forgottenPasswordIsResetThenLogsIn() throws Exception {
		String phone = newUser("abc123");
		LoginActivity_ login = open(LoginActivity_.class,
				new Intent().putExtra(LoginActivity.PARAM_TYPE, LoginActivity.TYPE_HALFWAY));
		click(login, R.id.forgetPass);
		Intent toFind = started(login, RegisterActivity_.class);
		RegisterActivity_ find = open(RegisterActivity_.class, toFind);
		assertEquals("找回密码", text(find, R.id.baseTopText));
		getCode(find, phone);
		type(find, R.id.authNum, smsCode(phone));
		type(find, R.id.passWord, "new456");
		click(find, R.id.start);
		waitFor(find::isFinishing);
		// Robolectric does not deliver results itself, so the reset screen's result is passed to
		// the login screen, which then finishes logged in.
		returnResult(login, toFind, find);
		waitFor(login::isFinishing);
		assertTrue(AppConfig.isLogined());
		assertEquals(0, call("login", "username=" + phone + "&password=new456").getInt("errorcode"));
	}

	@Test
	public void serverRefusesShortPasswordAndUnknownPhone() throws Exception {
		String phone = newUser("abc123");
		RegisterActivity_ find = open(RegisterActivity_.class, new Intent().putExtra(RegisterActivity.PARAM_TYPE, 2));
		getCode(find, phone);
		type(find, R.id.authNum, smsCode(phone));
		type(find, R.id.passWord, "new45");
		click(find, R.id.start);
		waitToast("密码长度不能少于6位");

		String unknown = newPhone();
		// requestCode asks for the code without using the screen, whose get-code button was
		// already used for the first number.
		requestCode(unknown);
		type(find, R.id.phoneNum, unknown);
		type(find, R.id.authNum, smsCode(unknown));
		type(find, R.id.passWord, "new456");
		click(find, R.id.start);
		waitToast("该手机号未注册");
		assertFalse(find.isFinishing());
	}
}
