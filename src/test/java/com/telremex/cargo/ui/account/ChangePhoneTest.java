/*
 * Moves a logged-in user to a fresh phone number through the account, replace-phone and
 * verification screens. The change is confirmed in AppSaveConfig, on the server, and by logging in
 * with the new number. The refusal test opens the verification screen directly and reuses it,
 * first for a wrong password and then for an already registered number. getCode comes from
 * FindPasswordTest and waits for the code countdown before the code is typed.
 */
package com.telremex.cargo.ui.account;

import static com.telremex.cargo.TestSupport.*;
import static com.telremex.cargo.ui.account.FindPasswordTest.getCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.telremex.cargo.TestSupport;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.setting.ReplacePhoneActivity_;
import com.telremex.cargo.utils.AppSaveConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4b: changing the phone number from the account screen; the refusals. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@Test
	public void changesPhoneToANewNumberBySmsCode() throws Exception {
		String phone = newUser("abc123");
		login(phone, "abc123");
		AccountActivity_ account = open(AccountActivity_.class, null);
		click(account, R.id.phoneNumLayout);
		ReplacePhoneActivity_ replace = open(ReplacePhoneActivity_.class, started(account, ReplacePhoneActivity_.class));
		assertEquals(phone, text(replace, R.id.showPhone));
		click(replace, R.id.replacePhone);
		RegisterActivity_ verify = open(RegisterActivity_.class, started(replace, RegisterActivity_.class));
		assertEquals("验证新手机", text(verify, R.id.baseTopText));
		String fresh = newPhone();
		getCode(verify, fresh);
		type(verify, R.id.authNum, smsCode(fresh));
		// The account's current password, which the verification step checks, as the second test's
		// refusal shows.
		type(verify, R.id.passWord, "abc123");
		click(verify, R.id.start);
		waitFor(verify::isFinishing);
		assertEquals(fresh, AppSaveConfig.phoneNum);
		assertEquals(fresh, call("get_user_info", "").getJSONObject("data").getString("mobile"));
		assertEquals(0, call("login", "username=" + fresh + "&password=abc123").getInt("errorcode"));
	}

	@Test
	public void serverRefusesWrongPasswordAndTakenPhone() throws Exception {
		String phone = newUser("abc123");
		login(phone, "abc123");
		RegisterActivity_ verify = open(RegisterActivity_.class, new Intent().putExtra(RegisterActivity.PARAM_TYPE, 3));
		String fresh = newPhone();
		getCode(verify, fresh);
		type(verify, R.id.authNum, smsCode(fresh));
		type(verify, R.id.passWord, "abc124");
		click(verify, R.id.start);
		waitToast("登录密码错误");

		String taken = newUser("abc123");
		// The code for the second number is asked for outside the screen, so its get-code button
		// is not pressed again while the countdown from the first request may still be running.
		requestCode(taken);
		type(verify, R.id.phoneNum, taken);
		type(verify, R.id.authNum, smsCode(taken));
		type(verify, R.id.passWord, "abc123");
		click(verify, R.id.start);
		waitToast("该手机号已注册");
		assertFalse(verify.isFinishing());
		// Both refusals leave the stored phone as it was.
		assertEquals(phone, AppSaveConfig.phoneNum);
	}
}
