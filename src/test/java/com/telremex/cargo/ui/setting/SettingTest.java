/*
 * Drives the settings screen under Robolectric against the test server that TestSupport prepares.
 * Each test opens a screen with open, clicks a view, and then either checks the intent the screen
 * started or opens that intent's activity to continue the flow. http reaches the server directly,
 * outside the app, both to fetch remote pages and to flip its _control switches. tearDown clears
 * BaseHttp's client so one test's requests don't carry into the next. The version test changes the
 * version the server advertises and always restores it, since the other tests expect the app to be
 * current.
 */
package com.telremex.cargo.ui.setting;

import static com.telremex.cargo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telremex.app.lib.utils.BaseURL;
import com.telremex.app.lib.widget.RefreshView;
import com.telremex.cargo.TestSupport;
import com.telremex.cargo.ui.MainActivity_;
import com.telremex.cargo.ui.dialog.VersionUpdateDialog;
import com.telremex.cargo.net.BaseHttp;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.account.LoginActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The settings screen and what it opens: sharing, hotline, feedback, pages, introduction. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void setUp() {
		// Runs TestSupport's shared preparation before each test; open, started, newUser and
		// waitFor below rely on it.
		TestSupport.setUp();
	}

	@After
	public void tearDown() {
		// Clears BaseHttp's client after each test, so a login made here, such as the one in the
		// feedback test, is not reused by the next test.
		BaseHttp.clearHttpClient();
	}

	/**
	 * A plain GET outside the app: any status but 200 fails the test, and the body is decoded as
	 * UTF-8.
	 */
	static String http(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void shareThroughWeChatSinaAndSms() {
		SettingCommonActivity_ settings = open(SettingCommonActivity_.class, null);
		settings.findViewById(R.id.recommendLayout).performClick();
		RecommendActivity_ share = open(RecommendActivity_.class, started(settings, RecommendActivity_.class));
		// Baseline taken before the clicks, so the check below means exactly two new toasts, one
		// for each of the first two share targets, and the latest says the app is not installed.
		int toasts = ShadowToast.shownToastCount();
		share.findViewById(R.id.wechatLayout).performClick();
		share.findViewById(R.id.wxcircleLayout).performClick();
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
		// The test relies on the next started activity being the SMS one, so the third target must
		// not start an activity of its own.
		share.findViewById(R.id.sinaLayout).performClick();
		share.findViewById(R.id.smsLayout).performClick();
		Intent sms = shadowOf(share).getNextStartedActivity();
		// The SMS target uses the legacy MMS/SMS type and puts the invitation text in the sms_body
		// extra.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(share.getString(R.string.invitation_str), sms.getStringExtra("sms_body"));
	}

	@Test
	public void hotlineAgreementInstructionsAndIntroduction() {
		SettingCommonActivity_ settings = open(SettingCommonActivity_.class, null);
		settings.findViewById(R.id.serviceTelLayout).performClick();
		// ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
		// permission.
		Intent dial = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + settings.getString(R.string.base_company_tel), dial.getDataString());
		settings.findViewById(R.id.userProtocal).performClick();
		// The agreement and the instructions open the same web view activity; only the
		// WEB_VIEW_HTML code tells which page it loads, and 0 is read back when the extra is
		// missing.
		Intent page = shadowOf(settings).getNextStartedActivity();
		assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
		assertEquals(WebViewActivity.AGREEMENT, page.getIntExtra(WebViewActivity.WEB_VIEW_HTML, 0));
		settings.findViewById(R.id.instructions).performClick();
		page = shadowOf(settings).getNextStartedActivity();
		assertEquals(WebViewActivity.INSTRUCTIONS, page.getIntExtra(WebViewActivity.WEB_VIEW_HTML, 0));
		settings.findViewById(R.id.sfcIntroduce).performClick();
		// Opens the intro screen from the very intent the settings screen started, so it gets the
		// extras the app passes.
		SFCIntroduceActivity_ intro = open(SFCIntroduceActivity_.class, started(settings, SFCIntroduceActivity_.class));
		String text = ((TextView) intro.findViewById(R.id.mTextView)).getText().toString();
		assertTrue(text.contains(intro.getString(R.string.about_sfc_title)));
	}

	@Test
	public void feedbackLogsInFirstThenSends() throws Exception {
		// A fresh server account keeps this test apart from users other tests leave behind; its
		// phone number is typed into the login form.
		String phone = newUser("123456");
		SettingCommonActivity_ settings = open(SettingCommonActivity_.class, null);
		settings.findViewById(R.id.feedBack).performClick();
		// Feedback needs a login, so the first tap goes to the login screen instead; the intent is
		// kept so the result can be returned against the same request.
		Intent toLogin = started(settings, LoginActivity_.class);
		LoginActivity_ login = open(LoginActivity_.class, toLogin);
		((EditText) login.findViewById(R.id.userName)).setText(phone);
		((EditText) login.findViewById(R.id.passWord)).setText("123456");
		login.findViewById(R.id.login).performClick();
		// The login is answered asynchronously, and the screen finishes once the server accepts
		// it.
		waitFor(login::isFinishing);
		// Robolectric doesn't pass activity results between activities by itself, so the login's
		// result code is handed to settings by hand, after which settings starts the feedback
		// screen.
		shadowOf(settings).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		FeedBackActivity_ feedback = open(FeedBackActivity_.class, started(settings, FeedBackActivity_.class));
		feedback.findViewById(R.id.baseTopButtRight).performClick();
		// An empty message is refused locally with a toast before any request is sent.
		assertEquals("请输入反馈信息！", ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) feedback.findViewById(R.id.feedBack);
		text.setText("希望增加夜间配送");
		feedback.findViewById(R.id.baseTopButtRight).performClick();
		// The cleared text field is the sign that the server accepted the feedback; waitFor polls
		// because the send is asynchronous.
		waitFor(() -> text.length() == 0);
	}

	@Test
	public void refreshOverlayShowsOnARecreatedScreen() {
		// setup runs create, start and resume, so recreate below goes through destroy and builds a
		// new instance.
		ActivityController<SettingCommonActivity_> screen = Robolectric.buildActivity(SettingCommonActivity_.class).setup();
		RefreshView.showRefresh(screen.get(), () -> {}, "加载失败");
		// After recreation screen.get() returns the new activity, and showing the overlay on it
		// checks that RefreshView uses the new screen's views, not the destroyed one's.
		screen.recreate();
		RefreshView.showRefresh(screen.get(), () -> {}, "加载失败");
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.refreshButt).getVisibility());
	}

	/**
	 * Opens the web view activity the way other screens do: code chooses the page, and url is read
	 * only for codes without a fixed page.
	 */
	private static WebViewActivity_ page(int code, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity_.class)
				.putExtra(WebViewActivity.WEB_VIEW_HTML, code).putExtra(WebViewActivity.WEB_VIEW_URL, url);
		return open(WebViewActivity_.class, intent);
	}

	@Test
	public void webViewOpensEachPage() throws Exception {
		// Each row holds a page code, the expected title and the page source; sources starting
		// with html/ are bundled assets, and the rest are fetched from the server root.
		Object[][] pages = { { WebViewActivity.AGREEMENT, "用户协议", "html/agreement.html" },
				{ WebViewActivity.WEALTH, "返利券使用说明", "html/RebatesInstructions.html" },
				{ WebViewActivity.INSTRUCTIONS, "用户须知", "user_instructions.html" },
				{ WebViewActivity.SCORE, "积分使用说明", "IntegralInstructions.html" },
				{ WebViewActivity.COMPENSATE, "敢用敢赔协议", "use_compensation_introductions.html" },
				{ WebViewActivity.STANDARDRATES, "资费明细", "price_introduction.html" } };
		for (Object[] p : pages) {
			WebViewActivity_ web = page((Integer) p[0], null);
			assertEquals(p[1], ((TextView) web.findViewById(R.id.baseTopText)).getText().toString());
			String url = shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
			String file = (String) p[2];
			// Asset pages are read from the APK's assets, while remote pages go through http,
			// which also proves the server serves them with status 200.
			String body = file.startsWith("html/")
					? new String(web.getAssets().open(file).readAllBytes(), StandardCharsets.UTF_8)
					: http(BaseURL.DEFAULT_URL + file);
			assertEquals(file.startsWith("html/") ? "file:///android_asset/" + file : BaseURL.DEFAULT_URL + file, url);
			assertTrue(body.contains("<body>"));
		}
		String notice = BaseURL.DEFAULT_URL + "user_instructions.html";
		// NOTICE has no fixed page; it loads whatever URL the intent carries.
		WebViewActivity_ web = page(WebViewActivity.NOTICE, notice);
		assertEquals(notice, shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
		// Without a URL a notice page has nothing to load, so the activity finishes itself at
		// once.
		assertTrue(page(WebViewActivity.NOTICE, null).isFinishing());
	}

	@Test
	public void menuVersionCheckToastsLatestOrOffersUpdate() throws Exception {
		MainActivity_ main = open(MainActivity_.class, null);
		main.findViewById(R.id.menu_version).performClick();
		// With the server at its default version, the check reports that the app is current.
		waitToast("已是最新版本!");
		// Raises the advertised version so the next check finds an update; the finally block puts
		// version 1 back even when an assertion fails, because other tests expect the default.
		http(BaseURL.DEFAULT_URL + "_control/version?version_code=2");
		try {
			main.findViewById(R.id.menu_version).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
			// The left button dismisses the dialog without downloading; the second check waits for
			// isShowing because getLatestDialog could still return the dismissed dialog.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
			main.findViewById(R.id.menu_version).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog
					&& ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
			// The right button hands the APK URL to whatever can view it, as an ACTION_VIEW
			// intent, instead of downloading inside the app.
			Intent download = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(BaseURL.DEFAULT_URL + "cargo.apk", download.getDataString());
		} finally {
			http(BaseURL.DEFAULT_URL + "_control/version?version_code=1");
		}
	}
}
