package com.telremex.cargo.ui.account;

import static com.telremex.cargo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telremex.cargo.TestSupport;
import com.telremex.cargo.net.BaseHttp;
import com.telremex.cargo.net.async.PersistentCookieStore;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.StringUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

/** Shared steps of the account tests: fresh users on the stub server, SMS codes, typing and clicking. */
class AccountSupport {
	private static final AtomicLong sPhone = new AtomicLong(13000000000L + System.nanoTime() % 900000000L);

	/** A fresh app process: the stub server, an HTTP client bound to this test's cookie store, saved data read. */
	static void setUp() {
		TestSupport.server();
		BaseHttp.clearHttpClient();
		AppSaveConfig.readAppConfig();
	}

	static String newPhone() {
		return String.valueOf(sPhone.incrementAndGet());
	}

	/** POSTs a form (GET when null) to the stub server outside the app, with the app's session; returns the JSON. */
	static JSONObject call(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().getBaseUrl() + path).openConnection();
		c.setRequestProperty("Cookie", "SFCSESSID=" + PersistentCookieStore.getCargoSESSIONID());
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The code the stub keeps for the phone (its SMS control call). */
	static String smsCode(String phone) throws Exception {
		return call("_control/sms?phone=" + phone, null).getJSONObject("data").getString("code");
	}

	static void requestCode(String phone) throws Exception {
		call("get_sms_code", "usertype=1&phonenumber=" + phone + "&token=" + StringUtil.encodeMD5(phone + "1"));
	}

	/** Registers a fresh user (not through the screens) and returns its phone. */
	static String newUser(String password) throws Exception {
		String phone = newPhone();
		requestCode(phone);
		call("register", "mobile=" + phone + "&password=" + password + "&verifycode=" + smsCode(phone));
		return phone;
	}

	/** Logs in through LoginActivity's own auto-login (credentials in the extras). */
	static void login(String phone, String password) {
		Intent intent = new Intent().putExtra(LoginActivity.PARAM_TYPE, LoginActivity.TYPE_HALFWAY)
				.putExtra(LoginActivity.PARAM_USER_NAME, phone).putExtra(LoginActivity.PARAM_PASS_WORD, password);
		Activity login = Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
		waitFor(login::isFinishing);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The intent of the screen the given one started last, checked to be that screen. */
	static Intent started(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/** Hands the finished screen's result back to the screen that started it, as the system would. */
	static void returnResult(Activity caller, Intent started, Activity finished) {
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for a toast with that text. */
	static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
