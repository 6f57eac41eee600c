/*
 * Registers a new number through the two registration screens reached from the login screen. It
 * then unwinds them by handing each screen's result to the one that started it, ending with the
 * login screen finished and logged in. The code countdown runs in BaseTimeService, which
 * Robolectric records but does not start, so the test builds that service from the recorded
 * intent. The other tests check the screens' own refusals, read at once, and the server's, awaited
 * with waitToast.
 */
package com.telremex.cargo.ui.account;

import static com.telremex.cargo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telremex.cargo.TestSupport;
import com.telremex.cargo.base.BaseTimeService;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.AppSaveConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 2: registering by SMS code from the login screen; the refusals. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@Test
	public void registersBySmsCodeThenLogsIn() throws Exception {
		String phone = newPhone();
		LoginActivity_ login = open(LoginActivity_.class,
				new Intent().putExtra(LoginActivity.PARAM_TYPE, LoginActivity.TYPE_HALFWAY));
		click(login, R.id.register);
		Intent toPhone = started(login, RegisterSetPhoneActivity_.class);
		RegisterSetPhoneActivity_ setPhone = open(RegisterSetPhoneActivity_.class, toPhone);
		type(setPhone, R.id.phoneNum, phone);
		click(setPhone, R.id.getAuthNum);
		// The password screen is started only after the code request is answered, so the test
		// waits for a started activity before taking it.
		waitFor(() -> shadowOf(setPhone).peekNextStartedActivity() != null);
		Intent toPass = started(setPhone, RegisterSetPassWordActivity_.class);
		RegisterSetPassWordActivity_ setPass = open(RegisterSetPassWordActivity_.class, toPass);

		Intent timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Running create and then startCommand, with flags 0 and start id 1, runs the service as
		// the system would once it is started.
		Robolectric.buildService(BaseTimeService.class, timer).create().startCommand(0, 1);
		// Runs what the service posted to the main looper, so the countdown text reaches the
		// password screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("60秒后重新获取", text(setPass, R.id.getAuthNum));

		type(setPass, R.id.authNum, smsCode(phone));
		type(setPass, R.id.passWord, "abc123");
		click(setPass, R.id.start);
		waitFor(setPass::isFinishing);
		// The password screen's result finishes the phone screen, whose own result in turn
		// finishes the login screen.
		returnResult(setPhone, toPass, setPass);
		assertTrue(setPhone.isFinishing());
		returnResult(login, toPhone, setPhone);
		waitFor(login::isFinishing);
		assertTrue(AppConfig.isLogined());
		assertEquals(phone, AppSaveConfig.phoneNum);
	}

	@Test
	public void emptyOrBadFieldsAreRefusedOnTheScreens() {
		RegisterSetPhoneActivity_ setPhone = open(RegisterSetPhoneActivity_.class, null);
		click(setPhone, R.id.getAuthNum);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(setPhone, R.id.phoneNum, "1380013800");
		click(setPhone, R.id.getAuthNum);
		assertEquals("输入手机号不合法", ShadowToast.getTextOfLatestToast());

		// Built straight from an intent that carries the number as phoneNum, skipping the phone
		// screen.
		RegisterSetPassWordActivity_ setPass = open(RegisterSetPassWordActivity_.class,
				new Intent().putExtra("phoneNum", newPhone()));
		click(setPass, R.id.start);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(setPass, R.id.authNum, "123456");
		click(setPass, R.id.start);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Five characters are refused before any request is made.
		type(setPass, R.id.passWord, "abc12");
		click(setPass, R.id.start);
		assertEquals("请输入大于6位的数字或字母的密码", ShadowToast.getTextOfLatestToast());
		assertFalse(setPass.isFinishing());
	}

	@Test
	public void serverRefusesWrongCodeAndExistingPhone() throws Exception {
		String phone = newPhone();
		requestCode(phone);
		RegisterSetPassWordActivity_ setPass = open(RegisterSetPassWordActivity_.class,
				new Intent().putExtra("phoneNum", phone));
		type(setPass, R.id.authNum, "wrong");
		type(setPass, R.id.passWord, "abc123");
		click(setPass, R.id.start);
		waitToast("验证码错误");

		// A registered number gets a real code, so the refusal below is about the number, not the
		// code.
		String existing = newUser("abc123");
		requestCode(existing);
		setPass = open(RegisterSetPassWordActivity_.class, new Intent().putExtra("phoneNum", existing));
		type(setPass, R.id.authNum, smsCode(existing));
		type(setPass, R.id.passWord, "abc123");
		click(setPass, R.id.start);
		waitToast("该手机号已注册");
		assertFalse(setPass.isFinishing());
	}
}
