/*
 * Drives the account screen and its two setting screens against the server. Results are checked by
 * reading the user back with call rather than by trusting the screens. Each test registers fresh
 * users, so the referrer is always an existing phone that differs from the logged-in one. Refusals
 * the screens make themselves are read from the latest toast at once; those that need the server's
 * answer are awaited with waitToast.
 */
package com.telremex.cargo.ui.account;

import static com.telremex.cargo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.telremex.cargo.TestSupport;
import com.telremex.cargo.ui.MainActivity_;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.AppSaveConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the account screen with the server's details, user name and referrer, logging out; the refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailsTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@Test
	public void setsUserNameAndReferrerThroughTheirScreens() throws Exception {
		String referrer = newUser("abc123");
		String phone = newUser("abc123");
		login(phone, "abc123");
		AccountActivity_ account = open(AccountActivity_.class, null);
		// The layouts' clicks depend on the loaded details (the last test shows them refused once
		// set), so the test waits until the account screen has filled AppSaveConfig.referrerPhone.
		waitFor(() -> AppSaveConfig.referrerPhone != null);
		click(account, R.id.userNameLayout);
		SetAccountActivity_ setName = open(SetAccountActivity_.class, started(account, SetAccountActivity_.class));
		type(setName, R.id.userName, "货主" + phone);
		click(setName, R.id.ok);
		waitFor(setName::isFinishing);
		click(account, R.id.referrerLayout);
		SetReferrerActivity_ setReferrer = open(SetReferrerActivity_.class, started(account, SetReferrerActivity_.class));
		type(setReferrer, R.id.referrer, referrer);
		click(setReferrer, R.id.ok);
		waitFor(setReferrer::isFinishing);
		// Reads the user back from the server as the logged-in phone, so the assertions check what
		// was stored, not what the screens show.
		JSONObject data = call("get_user_info", "").getJSONObject("data");
		assertEquals("货主" + phone, data.getString("user_name"));
		assertEquals(referrer, data.getString("recommend_mobile"));
	}

	@Test
	public void showsServerDetailsThenLogsOut() throws Exception {
		String referrer = newUser("abc123");
		String phone = newUser("abc123");
		login(phone, "abc123");
		// Sets name and referrer on the server before the screen opens, so everything the screen
		// shows must come from its own request.
		call("update_user_info", "username=N" + phone + "&recommender=" + referrer);
		AccountActivity_ account = open(AccountActivity_.class, null);
		waitFor(() -> referrer.equals(text(account, R.id.referrerPhone)));
		assertEquals("N" + phone, text(account, R.id.userName));
		assertEquals(phone, text(account, R.id.phoneNum));

		click(account, R.id.exit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("成功退出");
		assertTrue(account.isFinishing());
		assertFalse(AppConfig.isLogined());
		// Reloads the saved settings, so the empty phone shows that logging out cleared what is
		// stored, not only the in-memory value.
		AppSaveConfig.readAppConfig();
		assertEquals("", AppSaveConfig.phoneNum);
		MainActivity_ main = open(MainActivity_.class, null);
		click(main, R.id.menu_accounts);
		// With the login gone, the accounts menu leads to the login screen again.
		started(main, LoginActivity_.class);
	}

	@Test
	public void refusesBadReferrerTakenNameAndSecondSetting() throws Exception {
		String other = newUser("abc123");
		String phone = newUser("abc123");
		login(other, "abc123");
		// other takes the name "N" + other, so phone can later be refused that same name.
		call("update_user_info", "username=N" + other);
		login(phone, "abc123");
		SetReferrerActivity_ setReferrer = open(SetReferrerActivity_.class, null);
		click(setReferrer, R.id.ok);
		assertEquals("请输入推荐人手机号", ShadowToast.getTextOfLatestToast());
		// Ten digits are refused by the screen itself, with no request made.
		type(setReferrer, R.id.referrer, "1380013800");
		click(setReferrer, R.id.ok);
		assertEquals("输入手机号不合法", ShadowToast.getTextOfLatestToast());
		type(setReferrer, R.id.referrer, phone);
		click(setReferrer, R.id.ok);
		waitToast("不能填写自己的手机号");
		type(setReferrer, R.id.referrer, newPhone());
		click(setReferrer, R.id.ok);
		waitToast("推荐人手机号未注册");
		SetAccountActivity_ setName = open(SetAccountActivity_.class, null);
		click(setName, R.id.ok);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(setName, R.id.userName, "N" + other);
		click(setName, R.id.ok);
		waitToast("该用户名已被使用");

		// Setting both values for phone on the server makes the account screen treat them as
		// fixed.
		call("update_user_info", "username=N" + phone + "&recommender=" + other);
		AccountActivity_ account = open(AccountActivity_.class, null);
		waitFor(() -> other.equals(AppSaveConfig.referrerPhone));
		click(account, R.id.userNameLayout);
		assertEquals("用户名已经设置，不可修改。", ShadowToast.getTextOfLatestToast());
		click(account, R.id.referrerLayout);
		assertEquals("推荐人已经设置，不可修改。", ShadowToast.getTextOfLatestToast());
	}
}
