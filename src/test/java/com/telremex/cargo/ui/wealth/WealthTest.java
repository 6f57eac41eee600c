/*
 * Checks the points features end to end, with points earned by received orders and referrals, then
 * exchanged for cash and withdrawn, and the bill and invitation screens checked against the
 * server's numbers. Each test gets a new user in setUp, whose phone and server session are kept in
 * mMe. call sends requests under a given session, standing in for the user's side and for the
 * server's _control steps. login logs the app in and, when push is asked for, runs the XMPP
 * service whose messages appear as dialogs that pushed answers. tearDown stops that service and
 * closes the push connection and the HTTP client so the next test starts fresh.
 */
package com.telremex.cargo.ui.wealth;

import static com.telremex.cargo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telremex.cargo.TestSupport;
import com.telremex.cargo.json.BaseParseUtil;
import com.telremex.cargo.net.BaseHttp;
import com.telremex.cargo.net.BaseXmpp;
import com.telremex.cargo.service.XmppService;
import com.telremex.cargo.ui.MainActivity_;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.account.SetReferrerActivity_;
import com.telremex.cargo.ui.dialog.TwoButtonPopDialog;
import com.telremex.cargo.ui.setting.InvitationActivity_;
import com.telremex.cargo.ui.setting.MyBill_;
import com.telremex.cargo.ui.setting.NoticeListActivity_;
import com.telremex.cargo.ui.setting.WealthActivity;
import com.telremex.cargo.ui.setting.WealthActivity_;
import com.telremex.cargo.ui.setting.WebViewActivity;
import com.telremex.cargo.ui.setting.WebViewActivity_;
import com.telremex.cargo.ui.setting.WithdrawalRecordListActivity_;
import com.telremex.cargo.wheel.WheelView;

import org.jivesoftware.smack.XMPPException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Points earned by received orders and referrals, exchanged for cash and withdrawn; the bill; the invitation. */
@RunWith(RobolectricTestRunner.class)
public class WealthTest {
	private Application mApp;
	/**
	 * Set only when a test logs in with push, and destroyed in tearDown.
	 */
	private ServiceController<XmppService> mService;
	/**
	 * The phone and session of this test's user, made fresh before each test.
	 */
	private String[] mMe;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		mApp = RuntimeEnvironment.getApplication();
		mMe = newUser();
	}

	@After
	public void tearDown() {
		if (mService != null) {
			mService.destroy();
		}
		BaseXmpp.closeConnection();
		BaseHttp.clearHttpClient();
	}

	/**
	 * Declared in this class, it takes precedence over the statically imported call; session
	 * becomes the SFCSESSID cookie, and a null session is sent as SFCSESSID=null.
	 */
	static JSONObject call(String session, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().getBaseUrl() + path).openConnection();
		c.setRequestProperty("Cookie", "SFCSESSID=" + session);
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A fresh user registered (password 123456) and logged in on the server: {phone, session}. */
	static String[] newUser() throws Exception {
		String phone = TestSupport.newUser("123456");
		URL login = new URL(TestSupport.server().getBaseUrl() + "login?password=123456&username=" + phone);
		// The login is answered with a session cookie, and the session is the text between the
		// first = and the first ;, so SFCSESSID=abc; path=/ gives abc.
		String cookie = login.openConnection().getHeaderField("Set-Cookie");
		return new String[] {phone, cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'))};
	}

	/** An order of that price published, taken, carried and received by the user. */
	static long receivedOrder(String session, int price) throws Exception {
		// The destination list as JSON, URL-encoded below together with the start address.
		String to = "[{\"lat\":22.537362,\"lng\":114.124215,\"addr\":\"罗湖火车站\",\"shortAddr\":\"罗湖\"}]";
		long find = call(session, "text_order?need_model=1&from_latitude=22.616341&from_longitude=114.035863"
				+ "&from_address=" + URLEncoder.encode("深圳北站", "UTF-8") + "&to_address_list="
				+ URLEncoder.encode(to, "UTF-8") + "&reference_price=" + price).getJSONObject("data").getLong("order_id");
		// The take step makes a driver accept; it answers with a new order id, and that id, not
		// the request's, is the one the later steps use.
		long order = call(null, "_control/take?order_id=" + find).getJSONObject("data").getLong("order_id");
		for (String step : new String[] {"_control/load", "_control/transit", "_control/arrive", "ensure_order"}) {
			// Every step must answer errorcode 0.
			assertEquals(0, call(session, step + "?order_id=" + order).getInt("errorcode"));
		}
		return order;
	}

	/** Logs the app in (LoginActivity's auto-login); with push, runs the push service it starts, as the system would. */
	void login(String phone, boolean push) throws Exception {
		// Clears the HTTP client first so this login is not mixed with a session left from an
		// earlier login in the same test.
		BaseHttp.clearHttpClient();
		TestSupport.login(phone, "123456");
		// Read even without push, so the start request doesn't stay queued as the next started
		// service.
		Intent service = shadowOf(mApp).getNextStartedService();
		if (push) {
			// Robolectric records the start but doesn't run the service, so the service is built
			// from that intent and started here.
			mService = Robolectric.buildService(XmppService.class, service).create().startCommand(0, 1);
			// Waits until the push connection is authenticated; getConnection may throw before a
			// connection exists, which counts as not yet.
			waitFor(() -> {
				try {
					return BaseXmpp.getConnection().isAuthenticated();
				} catch (XMPPException e) {
					return false;
				}
			});
		}
	}

	/** Waits for the push dialog with that message and taps its right button. */
	Intent pushed(String msg) {
		// The dialog is matched by its text, because other dialogs may be showing too.
		waitFor(() -> dialog(msg) != null);
		dialog(msg).findViewById(R.id.btn_look).performClick();
		// The button starts a screen, which is read from the application's record of started
		// activities.
		return shadowOf(mApp).getNextStartedActivity();
	}

	static Dialog dialog(String msg) {
		// Searches every shown dialog, not only the latest, so an older matching dialog is found
		// too.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof TwoButtonPopDialog && msg.equals(((TextView) d.findViewById(R.id.dialogText)).getText()
					.toString())) {
				return d;
			}
		}
		return null;
	}

	/** Chooses units in the exchange dialog (the wheel's first item is 1), returns the units chosen. */
	static String choose(Activity wealth, int... items) {
		wealth.findViewById(R.id.exchangeClick).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int item : items) {
			((WheelView) dialog.findViewById(R.id.number)).setCurrentItem(item);
		}
		dialog.findViewById(R.id.btn_ok).performClick();
		return text(wealth, R.id.exchangeClick);
	}

	@Test
	public void receivedOrdersEarnPointsExchangedForCash() throws Exception {
		receivedOrder(mMe[1], 180);
		receivedOrder(mMe[1], 86);
		login(mMe[0], true);
		MainActivity_ main = open(MainActivity_.class, null);
		main.findViewById(R.id.menu_fortune).performClick();
		WealthActivity_ wealth = open(WealthActivity_.class, shadowOf(main).getNextStartedActivity());
		wealth.findViewById(R.id.billsClick).performClick();
		// 266 = 180 + 86, so each received order earns points equal to its price.
		waitFor(() -> text(wealth, R.id.totalBillNum).equals("当前积分：266"));
		assertEquals("兑换比例10积分=1元现金", text(wealth, R.id.instructionLabel));
		wealth.findViewById(R.id.scoreInstuction).performClick();
		Intent page = shadowOf(wealth).getNextStartedActivity();
		assertEquals("积分使用说明", text(open(WebViewActivity_.class, page), R.id.baseTopText));
		// Item 19 is 20 units; at 10 points per unit, 200 points become 20 yuan and 66 points
		// remain.
		assertEquals("20", choose(wealth, 19));
		wealth.findViewById(R.id.exchangeSubmit).performClick();
		waitToast("兑换成功！");
		waitFor(() -> text(wealth, R.id.totalBillNum).equals("当前积分：66"));
		waitFor(() -> text(wealth, R.id.money).equals("可提现金额  20元"));
		// The push about the exchange opens the wealth screen.
		assertEquals(WealthActivity_.class.getName(), pushed("您已用200积分兑换20元现金，现金余额20元")
				.getComponent().getClassName());
	}

	/** ScoreFragment parses each points reply the server accepts; one without data leaves the points unshown. */
	@Test
	public void pointsReplyWithoutDataGivesNoModel() {
		// A reply with errorcode 0 but no data parses to null rather than to an empty model.
		assertEquals(null, BaseParseUtil.parseScoreModelResponse("{\"errorcode\":0,\"info\":\"\"}"));
	}

	@Test
	public void exchangeAnsweredAfterTheScreenIsLeft() throws Exception {
		receivedOrder(mMe[1], 100);
		login(mMe[0], false);
		// Built with a controller so the screen can be torn down while its request is still
		// running.
		ActivityController<WealthActivity_> screen = Robolectric.buildActivity(WealthActivity_.class).setup();
		WealthActivity_ wealth = screen.get();
		wealth.findViewById(R.id.billsClick).performClick();
		waitFor(() -> text(wealth, R.id.totalBillNum).equals("当前积分：100"));
		wealth.findViewById(R.id.exchangeSubmit).performClick();
		// The reply arrives after destroy, and the success toast must still appear.
		screen.pause().stop().destroy();
		waitToast("兑换成功！");
	}

	@Test
	public void wholeCashIsWithdrawnFromFiftyWithNoticesAndRecords() throws Exception {
		// 560 points allow at most 56 yuan; 45 are exchanged first, which is below the 50-yuan
		// withdrawal minimum.
		receivedOrder(mMe[1], 560);
		call(mMe[1], "bill_exchange?count=45");
		login(mMe[0], false);
		WealthActivity_ wealth = open(WealthActivity_.class, null);
		waitFor(() -> text(wealth, R.id.money).equals("可提现金额  45元"));
		wealth.findViewById(R.id.moneyTel).performClick();
		assertEquals("可提现金额不足50元", ShadowToast.getTextOfLatestToast());
		call(mMe[1], "bill_exchange?count=11");
		// The WEALTH_CHANGED broadcast makes the screen load its balance again, now 45 + 11 = 56.
		wealth.sendBroadcast(new Intent(WealthActivity.WEALTH_CHANGED));
		waitFor(() -> text(wealth, R.id.money).equals("可提现金额  56元"));
		// With 56 yuan the withdrawal goes through and takes the whole balance, leaving 0.
		wealth.findViewById(R.id.moneyTel).performClick();
		waitToast("您的提现请求已收工作人员将及时为您派送红包");
		// The public notice masks the phone the same way: the first three digits, four stars, then
		// the digits from the eighth on.
		String notice = "用户" + mMe[0].substring(0, 3) + "****" + mMe[0].substring(7) + "成功提现56元";
		waitFor(() -> text(wealth, R.id.publicNotice).equals(notice));
		waitFor(() -> text(wealth, R.id.money).equals("可提现金额  0元"));
		wealth.findViewById(R.id.notice_line).performClick();
		Activity notices = open(NoticeListActivity_.class, shadowOf(wealth).getNextStartedActivity());
		assertEquals(notice, ((ListView) notices.findViewById(R.id.noticeList)).getAdapter().getItem(0));
		wealth.findViewById(R.id.withdrawal_record).performClick();
		Activity records = open(WithdrawalRecordListActivity_.class, shadowOf(wealth).getNextStartedActivity());
		ListView list = records.findViewById(R.id.noticeList);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// Each record begins with today's date in yyyy-MM-dd, and the text from character 16 on
		// holds the amount and the status.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), list.getAdapter().getItem(0).toString()
				.substring(0, 10));
		assertEquals(" 提现56元 处理中", list.getAdapter().getItem(0).toString().substring(16));
		wealth.findViewById(R.id.creditInstuction).performClick();
		Intent page = shadowOf(wealth).getNextStartedActivity();
		assertEquals(WebViewActivity.WEALTH, page.getIntExtra(WebViewActivity.WEB_VIEW_HTML, 0));
		assertEquals("返利券使用说明", text(open(WebViewActivity_.class, page), R.id.baseTopText));
	}

	@Test
	public void exchangeRulesUnitsAtMostNinetyNineWithinThePointsThenAnExpiredLoginAsksToLogIn() throws Exception {
		// Five new users name this user as referrer, and at 200 points each that makes 1000.
		for (int i = 0; i < 5; i++) {
			call(newUser()[1], "update_user_info?recommender=" + mMe[0]);
		}
		login(mMe[0], false);
		WealthActivity_ wealth = open(WealthActivity_.class, null);
		wealth.findViewById(R.id.billsClick).performClick();
		waitFor(() -> text(wealth, R.id.totalBillNum).equals("当前积分：1000"));
		// The picker starts at 1 unit.
		assertEquals("1", text(wealth, R.id.exchangeClick));
		// The wheel has no item 99, so it stays on item 98, which is 99 units or 990 points,
		// leaving 10.
		assertEquals("99", choose(wealth, 98, 99));
		wealth.findViewById(R.id.exchangeSubmit).performClick();
		waitFor(() -> text(wealth, R.id.totalBillNum).equals("当前积分：10"));
		// The picker goes back to 1 unit after an exchange.
		assertEquals("1", text(wealth, R.id.exchangeClick));
		// 10 points can't pay for 2 units; spending the last 10 through the server then makes the
		// screen's own exchange fail with the same message.
		assertEquals("积分不足", call(mMe[1], "bill_exchange?count=2").getString("info"));
		call(mMe[1], "bill_exchange?count=1");
		wealth.findViewById(R.id.exchangeSubmit).performClick();
		waitToast("积分不足");
		// After the session expires, the next exchange must bring a dialog asking the user to log
		// in again.
		expireSession();
		wealth.findViewById(R.id.exchangeSubmit).performClick();
		waitFor(() -> dialog("登录已过期，请重新登录") != null);
		// The 99-unit cap is checked by the server as well as by the picker.
		assertEquals("每次最多兑换99份", call(mMe[1], "bill_exchange?count=100").getString("info"));
		// The 100-yuan balance is the 99 units from the screen plus the 1 unit exchanged through
		// the server.
		assertEquals(100, call(mMe[1], "load_back_money").getJSONObject("data").getInt("totalBalance"));
	}

	@Test
	public void myBillSumsTheReceivedOrdersByDay() throws Exception {
		// Both orders are received today, so the bill holds one day whose sum is 120 + 75 = 195.
		long first = receivedOrder(mMe[1], 120);
		long second = receivedOrder(mMe[1], 75);
		login(mMe[0], false);
		MyBill_ bill = open(MyBill_.class, null);
		waitFor(() -> text(bill, R.id.countBill).equals("本月：195元"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today.substring(0, 4) + "年" + today.substring(5, 7) + "月", text(bill, R.id.curDate));
		assertEquals("合计：195元", text(bill, R.id.totalBillNum));
		ExpandableListView days = bill.findViewById(R.id.expandableListView);
		ExpandableListAdapter adapter = days.getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		assertEquals(today, text(adapter.getGroupView(0, false, null, days), R.id.time));
		days.expandGroup(0);
		waitFor(() -> adapter.getChildrenCount(0) == 2);
		View child = adapter.getChildView(0, 1, true, null, days);
		// Children are listed in the order they were received, with the second order last; the
		// text after the sixth character holds the order label.
		assertEquals("订单" + second, text(child, R.id.time).substring(6));
		assertEquals("75元", text(child, R.id.price));
		assertEquals("订单" + first, text(adapter.getChildView(0, 0, false, null, days), R.id.time).substring(6));
	}

	/** The phone book the invitation reads. */
	public static class Contacts extends ContentProvider {
		static final List<Object[]> sRows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			sRows.forEach(cursor::addRow);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void referralIsCountedAndContactsAreInvitedBySms() throws Exception {
		String[] friend = newUser();
		String stranger = newPhone();
		// Cleared because the static list outlives a single test.
		Contacts.sRows.clear();
		Contacts.sRows.add(new Object[] {"好友", friend[0]});
		// The stranger's number is stored with a country prefix, a space and a dash, yet the SMS
		// below must go to the bare number.
		Contacts.sRows.add(new Object[] {"同事", "+86 " + stranger.substring(0, 3) + "-" + stranger.substring(3)});
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		// Registers the provider under the contacts authority so the invitation's contact queries
		// reach these rows.
		Robolectric.buildContentProvider(Contacts.class).create(info);
		login(friend[0], false);
		Activity setReferrer = open(SetReferrerActivity_.class, null);
		((TextView) setReferrer.findViewById(R.id.referrer)).setText(mMe[0]);
		// The friend names this user as referrer, which earns this user 200 points and a push
		// message.
		setReferrer.findViewById(R.id.ok).performClick();
		waitFor(setReferrer::isFinishing);
		login(mMe[0], true);
		Intent toInvitation = pushed("您邀请的好友" + friend[0].substring(0, 3) + "****" + friend[0].substring(7)
				+ "已加入，您获得200积分");
		Activity invitation = open(InvitationActivity_.class, toInvitation);
		waitFor(() -> text(invitation, R.id.friendsCount).equals("已成功邀请1位好友，获得200积分"));
		assertEquals("通讯录中1位好友已加入", text(invitation, R.id.joinCount));
		ListView contacts = invitation.findViewById(R.id.contactListView);
		View joined = contacts.getAdapter().getView(0, null, contacts);
		// A contact who has already joined shows the joined mark and has no checkbox to select.
		assertEquals(View.VISIBLE, joined.findViewById(R.id.isJoin).getVisibility());
		assertEquals(View.GONE, joined.findViewById(R.id.selectCheckBox).getVisibility());
		invitation.findViewById(R.id.sendSMS).performClick();
		assertEquals("请选择要邀请的好友", ShadowToast.getTextOfLatestToast());
		// Selecting all picks only the contacts who haven't joined, so the SMS goes to the
		// stranger alone.
		invitation.findViewById(R.id.checkAll).performClick();
		invitation.findViewById(R.id.sendSMS).performClick();
		Intent sms = shadowOf(invitation).getNextStartedActivity();
		assertEquals("smsto:" + stranger, sms.getDataString());
		assertEquals(invitation.getString(R.string.invitation_str), sms.getStringExtra("sms_body"));
	}
}
