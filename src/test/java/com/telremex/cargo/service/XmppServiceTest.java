/*
 * Exercises XmppService against a live XMPP server. Most tests log a fresh user in, build the
 * service from the start intent that the login queued, wait for XMPP authentication, and then have
 * the stub push a JSON message to that user. Effects are read through shadows: badge flags in
 * AppSaveConfig and preferences, dialogs, notifications and started activities. Whether the app is
 * in front is faked through the ActivityManager shadow's processes, tasks and services. tearDown
 * destroys the service, closes the shared connection and resets the static
 * OrderManageActivity.tabIndex, because those outlive a test.
 */
package com.telremex.cargo.service;

import static com.telremex.cargo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.telremex.cargo.TestSupport;
import com.telremex.cargo.net.BaseXmpp;
import com.telremex.cargo.ui.OrderManageActivity;
import com.telremex.cargo.ui.OrderManageActivity_;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.TradeDetailsActivity_;
import com.telremex.cargo.ui.account.AccountActivity_;
import com.telremex.cargo.ui.setting.InvitationActivity_;
import com.telremex.cargo.ui.setting.MyBill_;
import com.telremex.cargo.ui.setting.WealthActivity_;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.PreferenceUtils;

import com.telremex.cargo.ui.dialog.TwoButtonPopDialog;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/** The push service against prosody: login, each message type admin sends, closing and logging in again. */
@RunWith(RobolectricTestRunner.class)
public class XmppServiceTest {
	private Application mApp;
	private ServiceController<XmppService> mService;

	@Before
	public void setUp() {
		TestSupport.setUp();
		mApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (mService != null) {
			mService.destroy();
		}
		BaseXmpp.closeConnection();
		// One test sets tabIndex to 2; resetting it to 1 keeps later tests from seeing that value.
		OrderManageActivity.tabIndex = 1;
	}

	/** A fresh user logs in on the login screen; the service it starts (as the system would) logs in to prosody. */
	private XMPPConnection loggedIn() throws Exception {
		login();
		// Robolectric does not run the service the login queued, so it is built here from that
		// intent with start id 1.
		Intent start = shadowOf(mApp).getNextStartedService();
		assertEquals(XmppService.class.getName(), start.getComponent().getClassName());
		mService = Robolectric.buildService(XmppService.class, start).create().startCommand(0, 1);
		waitFor(XmppServiceTest::xmppLoggedIn);
		return BaseXmpp.getConnection();
	}

	private static boolean xmppLoggedIn() {
		try {
			// getConnection can throw while no connection exists; that counts as not logged in.
			return BaseXmpp.getConnection().isAuthenticated();
		} catch (XMPPException e) {
			return false;
		}
	}

	private static void push(String message) throws Exception {
		// user_id is the id saved by the login; the message is URL-encoded as a form value.
		call("_control/push", "user_id=" + AppSaveConfig.userID + "&message="
				+ URLEncoder.encode(message, StandardCharsets.UTF_8.name()));
	}

	/** The intent the notification posted under that id opens. */
	private Intent notified(int id) {
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until a notification exists under the id, then reads the intent saved in its
		// content PendingIntent.
		waitFor(() -> shadowOf(nm).getNotification(id) != null);
		return shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
	}

	private void inBackground() {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
				mApp.getPackageName(), 1, null);
		// Reports the app's process with background importance to ActivityManager queries; the
		// following push is then expected to produce a notification instead of a dialog.
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(info));
	}

	/** In front a dialog with the message whose right button opens the screen; behind, a notification to it. */
	private void dialogThenNotification(int type, Class<?> screen) throws Exception {
		loggedIn();
		push("{\"type\":" + type + ",\"msg\":\"消息" + type + "\"}");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwoButtonPopDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("消息" + type, ((TextView) dialog.findViewById(R.id.dialogText)).getText().toString());
		dialog.findViewById(R.id.btn_look).performClick();
		// The click must start the given screen at once, because its intent is checked without a
		// wait.
		assertEquals(screen.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
		inBackground();
		push("{\"type\":" + type + ",\"msg\":\"消息" + type + "\"}");
		// Looked up under INVITATION_POP whichever type was pushed.
		assertEquals(screen.getName(), notified(XmppService.INVITATION_POP).getComponent().getClassName());
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("消息" + type, String.valueOf(shadowOf(nm).getNotification(XmppService.INVITATION_POP).tickerText));
	}

	@Test
	public void orderPushSetsTheBadgesAndNotifiesTheDetails() throws Exception {
		loggedIn();
		push("{\"type\":1,\"msg\":\"司机取消订单\",\"order_id\":20001}");
		// Waits until the order badge flag is set by the pushed order message.
		waitFor(AppSaveConfig::getOrderStatus);
		assertTrue(PreferenceUtils.getPrefBoolean(mApp, "msg_order_finish", false));
		assertFalse(PreferenceUtils.getPrefBoolean(mApp, "msg_order_unfinish", false));
		Intent details = notified(XmppService.HIDE_NEW_TRADE_IMAGE);
		assertEquals(TradeDetailsActivity_.class.getName(), details.getComponent().getClassName());
		assertEquals(20001, details.getLongExtra("PARAM_ORDER_ID", 0));
		OrderManageActivity.tabIndex = 2;
		// Creates a find-car order as this user through the app's endpoint; the stub's
		// _control/take then takes it and returns a different order id, which must reach the
		// notification.
		long findCar = call("text_order", "need_model=1&from_latitude=22.546054&from_longitude=113.953178"
				+ "&from_address=高新南一道&reference_price=50&to_address_list="
				+ "[{\"lat\":22.616341,\"lng\":114.035863,\"addr\":\"深圳北站\"}]").getJSONObject("data").getLong("order_id");
		long order = call("_control/take", "order_id=" + findCar).getJSONObject("data").getLong("order_id");
		waitFor(() -> PreferenceUtils.getPrefBoolean(mApp, "msg_order_unfinish", false));
		assertEquals(order, notified(XmppService.HIDE_NEW_TRADE_IMAGE).getLongExtra("PARAM_ORDER_ID", 0));
		// with the orders screen in front on the finished tab, a driver's cancel sets no badge
		PreferenceUtils.setPrefBoolean(mApp, "msg_order_unfinish", false);
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = new ComponentName(mApp, OrderManageActivity_.class);
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
		push("{\"type\":1,\"msg\":\"司机取消订单\",\"order_id\":20002}");
		// Waiting for the notification to carry 20002 proves the push was handled before the badge
		// is checked.
		waitFor(() -> notified(XmppService.HIDE_NEW_TRADE_IMAGE).getLongExtra("PARAM_ORDER_ID", 0) == 20002);
		assertFalse(PreferenceUtils.getPrefBoolean(mApp, "msg_order_unfinish", false));
	}

	@Test
	public void clearPushHidesTheOrderBadge() throws Exception {
		loggedIn();
		push("{\"type\":1,\"msg\":\"司机已接单\",\"order_id\":20001}");
		waitFor(AppSaveConfig::getOrderStatus);
		// A push with only a type and no msg.
		push("{\"type\":65538}");
		waitFor(() -> !AppSaveConfig.getOrderStatus());
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// Besides clearing the badge, this push leaves no order notification.
		assertEquals(null, shadowOf(nm).getNotification(XmppService.HIDE_NEW_TRADE_IMAGE));
	}

	@Test
	public void invitationPushLeadsToInvitation() throws Exception {
		dialogThenNotification(XmppService.INVITATION_POP, InvitationActivity_.class);
	}

	@Test
	public void cashBackPushLeadsToWealth() throws Exception {
		dialogThenNotification(XmppService.BACK_MONEY_POP, WealthActivity_.class);
	}

	@Test
	public void billPushSetsTheBillBadgeAndNotifiesMyBill() throws Exception {
		loggedIn();
		push("{\"type\":12,\"msg\":\"您的结算单已生成\"}");
		waitFor(AppSaveConfig::getBillStatus);
		assertEquals(MyBill_.class.getName(), notified(XmppService.NEW_BILL_NOTICE).getComponent().getClassName());
	}

	@Test
	public void anotherAppsOfferBroadcastPostsNoNotification() throws Exception {
		// Created without any start command or login.
		mService = Robolectric.buildService(XmppService.class).create();
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		// Installing the package lets createPackageContext succeed, so the broadcast is sent from
		// a context of another package.
		shadowOf(mApp.getPackageManager()).installPackage(other);
		mApp.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(XmppService.NEW_NOTIFICATION_ACTION)
				.putExtra("msg", "司机已接单").putExtra("bookingId", 20001L));
		// Idling delivers the broadcast before the check.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(null, shadowOf(nm).getNotification(XmppService.HIDE_NEW_TRADE_IMAGE));
	}

	@Test
	public void presenceOnThePushConnectionStillReachesItsOtherListeners() throws Exception {
		XMPPConnection connection = loggedIn();
		AtomicBoolean seen = new AtomicBoolean();
		PacketListener other;
		do { // Smack calls the listeners of a connection by hash bucket: one in the last of 16 comes after the service's
			other = packet -> seen.set(true);
		} while (((System.identityHashCode(other) ^ System.identityHashCode(other) >>> 16) & 15) != 15);
		connection.addPacketListener(other, new PacketTypeFilter(Presence.class));
		Presence presence = new Presence(Presence.Type.available);
		// Addressed to the connection's own full JID, so the server sends the presence back on
		// this same connection.
		presence.setTo(connection.getUser());
		connection.sendPacket(presence);
		waitFor(seen::get);
	}

	@Test
	public void closesOnLogoutAndLogsInAgainOnlyAsTheNextUser() throws Exception {
		XMPPConnection connection = loggedIn();
		Robolectric.buildActivity(AccountActivity_.class).setup().get().findViewById(R.id.exit).performClick();
		// Confirming the exit dialog logs the user out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !connection.isConnected());
		// Start id 2 comes while nobody is logged in; the connection must stay closed until the
		// next user logs in and start id 3 arrives.
		mService.startCommand(0, 2); // the main screen's next start
		login();
		mService.startCommand(0, 3);
		waitFor(XmppServiceTest::xmppLoggedIn);
		// The XMPP user part must be "c_" followed by the new user's id, not the old one.
		assertEquals("c_" + AppSaveConfig.userID, BaseXmpp.getConnection().getUser().split("@")[0]);
	}

	@Test
	public void closesOnSessionExpiryAndLogsInAgainWhenTheNetworkComesBack() throws Exception {
		XMPPConnection connection = loggedIn();
		expireSession();
		// Building the account screen makes a request with the stale cookie; the connection is
		// expected to close as a result.
		Robolectric.buildActivity(AccountActivity_.class).setup();
		waitFor(() -> !connection.isConnected());
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(mApp, XmppService.class);
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(XmppServiceTest::xmppLoggedIn);
		// A bill push after the new login shows that the new connection receives messages.
		push("{\"type\":12,\"msg\":\"您的结算单已生成\"}");
		waitFor(AppSaveConfig::getBillStatus);
	}
}
