/*
 * Shared helpers for Robolectric tests that run the app against a local StubServer. The server is
 * started once per JVM, and its base URL is published as the cargo.url and map.url system
 * properties. waitFor is the polling loop every test relies on: it idles the main looper between
 * checks so that replies from network threads reach their callbacks. The other helpers call the
 * stub directly over HttpURLConnection with the app's session cookie, or drive screens by building
 * each activity from the intent the previous one queued and passing results back by hand.
 */
package com.telremex.cargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.stub.Places;
import com.telremex.cargo.controller.AppControl;
import com.telremex.cargo.base.BaseApplication;
import com.telremex.cargo.db.SearchHistoryDB;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.net.BaseHttp;
import com.telremex.cargo.net.BaseXmpp;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.net.async.PersistentCookieStore;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.SearchCoordsActivity_;
import com.telremex.cargo.ui.account.LoginActivity;
import com.telremex.cargo.ui.account.LoginActivity_;
import com.telremex.cargo.ui.findcar.AddDestinationInfoActivity_;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.StringUtil;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The stub server for all tests of a run, a wait that lets the main looper deliver replies, and shared steps:
 * fresh users on the stub server, SMS codes, logging in, opening screens, typing and clicking. */
public class TestSupport {
	/**
	 * Started lazily by server() and shared by every test class in the run; the getter is
	 * synchronized so only one server is created.
	 */
	private static StubServer sServer;
	/**
	 * Starts at 13000000000 plus an offset below 900000000, so numbers stay 11 digits beginning
	 * with 13 and differ between runs; incrementAndGet makes each one unique within a run.
	 */
	private static final AtomicLong sPhone = new AtomicLong(13000000000L + System.nanoTime() % 900000000L);

	public static synchronized StubServer server() {
		if (sServer == null) {
			try {
				sServer = StubServer.start();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Set only on the first call, once the server's URL is known.
			System.setProperty("cargo.url", sServer.getBaseUrl());
			System.setProperty("map.url", sServer.getBaseUrl());
		}
		return sServer;
	}

	public static void waitFor(BooleanSupplier condition) {
		// This gives a 15 s deadline; fail throws an AssertionError that ends the test.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling here is what lets callbacks posted to the main looper run on the test thread
			// while it waits.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle after success also runs work queued by the event that met the condition.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A fresh app process: the stub server, an HTTP client bound to this test's cookie store, saved data read,
	 * and nothing left by an earlier test (search history, the shown-dialog flag, an XMPP connection). */
	public static void setUp() {
		// Called first so the URL properties are set before the app code in the following steps
		// runs.
		server();
		BaseHttp.clearHttpClient();
		AppSaveConfig.readAppConfig();
		SearchHistoryDB.deleteAllHistory();
		BaseApplication.DialogIsShow = false;
		BaseXmpp.closeConnection();
	}

	public static String newPhone() {
		return String.valueOf(sPhone.incrementAndGet());
	}

	/** POSTs a form (GET when null) to the stub server outside the app, with the app's session; returns the JSON. */
	public static JSONObject call(String path, String form) throws Exception {
		// The session id comes from the app's PersistentCookieStore, so stub calls act as the
		// logged-in app user.
		HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
		c.setRequestProperty("Cookie", "SFCSESSID=" + PersistentCookieStore.getCargoSESSIONID());
		if (form != null) {
			// With output enabled, HttpURLConnection sends a POST; the form must already be
			// URL-encoded by the caller.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws an IOException on an HTTP error status, which fails the calling
		// test.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public static JSONObject call(String path) throws Exception {
		return call(path, null);
	}

	/** The code the stub keeps for the phone (its SMS control call). */
	public static String smsCode(String phone) throws Exception {
		// The reply is read as data.code.
		return call("_control/sms?phone=" + phone).getJSONObject("data").getString("code");
	}

	public static void requestCode(String phone) throws Exception {
		// The token is the MD5 of the phone followed by "1"; for example, 13000000001 is hashed as
		// "130000000011".
		call("get_sms_code", "usertype=1&phonenumber=" + phone + "&token=" + StringUtil.encodeMD5(phone + "1"));
	}

	/** Registers a fresh user (not through the screens) and returns its phone. */
	public static String newUser(String password) throws Exception {
		String phone = newPhone();
		// The code must be requested before smsCode can read it, and register needs that code.
		requestCode(phone);
		call("register", "mobile=" + phone + "&password=" + password + "&verifycode=" + smsCode(phone));
		return phone;
	}

	/** Logs in through LoginActivity's own auto-login (credentials in the extras). */
	public static void login(String phone, String password) {
		Intent intent = new Intent().putExtra(LoginActivity.PARAM_TYPE, LoginActivity.TYPE_HALFWAY)
				.putExtra(LoginActivity.PARAM_USER_NAME, phone).putExtra(LoginActivity.PARAM_PASS_WORD, password);
		Activity login = open(LoginActivity_.class, intent);
		// Returns once the login screen is finishing.
		waitFor(login::isFinishing);
	}

	/** A fresh user (password abc123) logged in; returns its phone. */
	public static String login() throws Exception {
		String phone = newUser("abc123");
		login(phone, "abc123");
		return phone;
	}

	/** A fresh user (password abc123) logged in by AppControl alone (LoginActivity also loads the address history). */
	public static String controlLogin() throws Exception {
		String phone = newUser("abc123");
		// A plain AsyncHandler is passed, so the result is detected by polling
		// AppConfig.isLogined.
		new AppControl().login(phone, "abc123", new AsyncHandler());
		waitFor(AppConfig::isLogined);
		return phone;
	}

	/** An expired login: the app's session cookie replaced by one the server does not know. */
	public static void expireSession() {
		BasicClientCookie expired = new BasicClientCookie("SFCSESSID", "expired");
		// Domain and path are set so the cookie is sent on requests to the local stub server.
		expired.setDomain("127.0.0.1");
		expired.setPath("/");
		BaseApplication.baseApp.mCookieStore.addCookie(expired);
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The intent of the screen the given one started last, checked to be that screen. */
	public static Intent started(Activity from, Class<?> screen) {
		// getNextStartedActivity consumes the queued intent, so each call checks a different
		// start. A missing start fails the assertEquals with a message instead of throwing a
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/** Hands the finished screen's result back to the screen that started it, as the system would. */
	public static void returnResult(Activity caller, Intent started, Activity finished) {
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The seed's place of that name. */
	public static JSONObject place(String name) {
		// A name that is not in the seed throws at once, so a typo fails fast.
		for (JSONObject p : Places.all()) {
			if (name.equals(p.optString("name"))) {
				return p;
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Waits for a toast with that text. */
	public static void waitToast(String text) {
		// Only the latest toast is compared, so an earlier toast with the same text does not
		// count.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Fills destination row `row` through AddDestinationInfoActivity and the address search. */
	public static void addDestination(Activity add, int row, String keyword, String name, String phone) {
		ListView list = add.findViewById(R.id.to_address_listview);
		// Clicking the row makes the add screen queue AddDestinationInfoActivity; every started
		// call below consumes one queued intent.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent toDest = started(add, AddDestinationInfoActivity_.class);
		AddDestinationInfoActivity_ dest = open(AddDestinationInfoActivity_.class, toDest);
		click(dest, R.id.toAddressLayout);
		Intent toSearch = started(dest, SearchCoordsActivity_.class);
		SearchCoordsActivity_ search = open(SearchCoordsActivity_.class, toSearch);
		ListView found = search.findViewById(R.id.listView);
		// Waits until the search list holds more than two rows before typing the keyword.
		waitFor(() -> found.getCount() > 2);
		((TextView) search.findViewById(R.id.searchEdit)).setText(keyword);
		waitFor(() -> row(found, keyword) > 0);
		// A null view and id 0 are passed; only the position selects the row.
		found.performItemClick(null, row(found, keyword), 0);
		// The search result goes to the destination screen before confirming, and the
		// destination's result then goes back to the add screen, as the system would deliver them.
		returnResult(dest, toSearch, search);
		((TextView) dest.findViewById(R.id.consigneeName)).setText(name);
		((TextView) dest.findViewById(R.id.phoneNum)).setText(phone);
		click(dest, R.id.confirm_btn);
		returnResult(add, toDest, dest);
		assertTrue(text(list.getAdapter().getView(row, null, list), R.id.toAddressName).startsWith(keyword));
	}

	public static int row(ListView list, String name) {
		// Returns the first position whose item is a LocationModel with a non-empty name starting
		// with name, or -1; items of other types are passed over.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof LocationModel && StringUtil.isNotEmpty(((LocationModel) item).name)
					&& ((LocationModel) item).name.startsWith(name)) {
				return i;
			}
		}
		return -1;
	}
}
