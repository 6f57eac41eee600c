/*
 * Keeps the logged-in XMPP session that delivers push messages and turns each push into app state,
 * dialogs or status-bar notifications. onCreate joins NetworkBroadcast's listener list, creates
 * the static XmppHandler and registers a permission-guarded receiver. onStartCommand and
 * onNetChange both call loginXmpp, which logs in on a new thread through the BaseXmpp connection.
 * The packet filter picks normal messages from the push account and posts their body to
 * XmppHandler, which reads the JSON "type" and dispatches to a do* method that sets flags, saved
 * unread state and the three notification text fields before calling notification(). onDestroy
 * undoes the registrations and closes the connection on another thread.
 */
package com.telremex.cargo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.telremex.app.lib.R;
import com.telremex.cargo.base.BaseApplication;
import com.telremex.cargo.net.BaseXmpp;
import com.telremex.cargo.net.NetworkBroadcast;
import com.telremex.cargo.ui.OrderManageActivity;
import com.telremex.cargo.ui.TradeDetailsActivity;
import com.telremex.cargo.ui.dialog.TwoButtonPopDialog;
import com.telremex.cargo.ui.setting.InvitationActivity;
import com.telremex.cargo.ui.setting.MyBill;
import com.telremex.cargo.ui.setting.WealthActivity;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.LogUtil;
import com.telremex.cargo.utils.PhoneStateUtil;
import com.telremex.cargo.utils.PreferenceUtils;
import com.telremex.cargo.utils.Tools;

import java.lang.ref.WeakReference;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

public class XmppService extends BaseService implements NetworkBroadcast.EventHandler{

	private final String TAG = "XmppService";
	private final String DEFAULT_PASS = "sfc365";
	/**
	 * Prefixed to the user id to form the XMPP user name, e.g. userID 42 gives "c_42".
	 */
	private final String LOGIN_SIGN = "c_";
	/**
	 * Compared with the part of the sender address before "@", so "admin@host/res" passes.
	 */
	private final String PUSH_ACCOUNT = "admin";
	
	public static final int HIDE_NEW_OFFER_IMAGE = 0x10001;
	/**
	 * Used both as the notification id for trade notifications and as a handler "type" value that
	 * hides them again.
	 */
	public static final int HIDE_NEW_TRADE_IMAGE = 0x10002;

	public static final int NEW_TRADE = 1;
	public static final int NEW_OFFER = 5;
	public static final int OWNERS_RECEIVED = 6;
	public static final int INVITATION_POP = 9;// 推荐注册成功
	public static final int BACK_MONEY_POP = 10;// 返现成功
	public static final int NEW_BILL_NOTICE = 12;// 结算单已生成
	
	/**
	 * Set by doOwnersReceived and doNewTrade; only isNewTrade is ever cleared, by hideNewTrade.
	 */
	public static boolean isNewOffer = false;
	public static boolean isNewTrade = false;
	
	/**
	 * Built in onCreate, which runs on the main thread, so bodies posted from the connection's
	 * threads are handled on the main thread.
	 */
	public static XmppHandler mXmppHandler;
	Notification mNotification;
	NotificationManager mNotificationManager;
	
	/**
	 * Written by each do* method and getNewTrade just before notification(), which reads all
	 * three; nothing clears them afterwards.
	 */
	CharSequence tickerText;//通知时在状态栏显示的内容 
	CharSequence contentTitle;//通知栏标题 
	CharSequence contentText;//通知栏内容

	public static final String NEW_NOTIFICATION_ACTION = "new_notification_action";
	/**
	 * Passed to registerReceiver, so only senders holding this permission reach receiver.
	 */
	public static final String NEW_NOTIFICATION_PERMISSION = "com.telremex.cargo.permission.NEW_NOTIFICATION";
	public static final String PARAMETER_BODY = "PARAMETER_BODY";

	/**
	 * All push handling happens here: accept forwards matching bodies to mXmppHandler and always
	 * returns false, so mPacketListener never receives a packet. Sender addresses without "@" are
	 * dropped.
	 */
	private PacketFilter mPacketFilter = new PacketFilter() {
		
		@Override
		public boolean accept(Packet packet) {
			if (!(packet instanceof Message) || packet.getFrom() == null) {
				return false;
			}
			Message message = (Message)packet;
			LogUtil.printNetResult("推送 Type: " + message.getType());
			LogUtil.printNetResult("推送 From: " + message.getFrom());
			LogUtil.printNetResult("推送 Body: " + message.getBody());
			LogUtil.printNetResult("推送 To: " + message.getTo());
			if (-1 != message.getFrom().indexOf("@")) {
				String name = message.getFrom().substring(0, message.getFrom().indexOf("@"));
				if (PUSH_ACCOUNT.equals(name) && Message.Type.normal == message.getType()) {
					// msg.what stays 0; handleMessage falls back to it only when the body is null,
					// giving {"type":0}, which matches no case.
					android.os.Message msg = new android.os.Message();
					msg.obj = message.getBody();
					mXmppHandler.sendMessage(msg);
				}
			}
			return false;
		}
	};

	private PacketListener mPacketListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
		}
	};

	@Override
	public android.os.IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered so NetworkBroadcast can call onNetChange on this instance.
		NetworkBroadcast.mListeners.add(this);
		mXmppHandler = new XmppHandler(this);

		registerReceiver(receiver, new IntentFilter(NEW_NOTIFICATION_ACTION), NEW_NOTIFICATION_PERMISSION, null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, TAG + " onStartCommand ");
		// Each start request tries a login, including a repeated startService on a service that is
		// already running.
		loginXmpp();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Leaving the list first means a connectivity change during teardown no longer calls
		// loginXmpp on this instance.
		NetworkBroadcast.mListeners.remove(this);
		disConnectXmpp();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * 登录Xmpp
	 */
	private void loginXmpp() {
		// 0 means no user is stored, so no login is attempted.
		if (AppSaveConfig.userID == 0) {
			return;
		}
		String name = LOGIN_SIGN + String.valueOf(AppSaveConfig.userID);
		// A new thread for every call; run() skips the login only when the connection is already
		// connected and authenticated.
		new XmppLoginThread(name, DEFAULT_PASS).start();
	}

	class XmppLoginThread extends Thread{
		private XMPPConnection connection;
		private String name;
		private String password;
		public XmppLoginThread(String name, String password) {
			this.name = name;
			this.password = password;
		}
		
		private boolean isAuthenticated() {
			return connection != null && connection.isConnected() && connection.isAuthenticated();
		}
		
		@Override
		public void run() {
			try {
				connection = BaseXmpp.getConnection();
				if (!isAuthenticated()) {
					// Listening before login: pushes kept while offline arrive as soon as login sends presence.
					connection.addPacketListener(mPacketListener, mPacketFilter);
					connection.login(name, password, BaseXmpp.XMPP_IDENTITY_NAME);
					// Added only after login returns; if login throws, no connection listener is
					// attached.
					connection.addConnectionListener(connectionListener);
				}
			} catch(XMPPException e) {
				// Only these two exceptions are logged here; either way the thread ends.
				Log.e(TAG, "XmppLoginThread XMPPException:" + e);
			} catch(IllegalStateException e) {
				Log.e(TAG, "XmppLoginThread IllegalStateException:" + e);
			}
		}
	};
	
	/**
	 * Closing runs on its own thread, so onDestroy returns without waiting for it.
	 */
	private void disConnectXmpp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BaseXmpp.closeConnection();
			}
		}).start();
	}

	/**
	 * Reconnection and close events are only logged; nothing here starts a new login.
	 */
	public ConnectionListener connectionListener = new ConnectionListener() {
		
		@Override
		public void reconnectionSuccessful() {
			Log.i(TAG, "reconnectionSuccessful");
		}
		
		@Override
		public void reconnectionFailed(Exception e) {
			Log.i(TAG, "reconnectionFailed");
		}
		
		@Override
		public void reconnectingIn(int seconds) {
			Log.i(TAG, "reconnectingIn:"+ seconds);
		}
		
		@Override
		public void connectionClosedOnError(Exception e) {
			Log.i(TAG, "connectionClosedOnError");
		}
		
		@Override
		public void connectionClosed() {
			Log.i(TAG, "connectionClosed");
		}
	};

	/**
	 * 启动或停止Service
	 */
	public static void startOrStopService(boolean isNet){
		// Uses the application context, so it can be called from anywhere; with true on a running
		// service Android delivers another onStartCommand, which calls loginXmpp again.
		Context cnt = BaseApplication.baseApp;
		if(isNet){
			cnt.startService(new Intent(cnt,XmppService.class));
		}else{
			cnt.stopService(new Intent(cnt,XmppService.class));
		}
	}
	
	public void sendOrderBroadcast(String action) {
		sendBroadcast(new Intent(action));
		// 发送广播
	}

	/**
	 * Called by NetworkBroadcast when a link comes back while the service runs.
	 */
	@Override
	public void onNetChange() {
		loginXmpp();
	}

	/**
	 * Holds the service weakly; if it has been collected, xs is null, the do* call throws
	 * NullPointerException and the catch only logs it.
	 */
	public static class XmppHandler extends Handler {
		WeakReference<XmppService> mService;

		XmppHandler(XmppService xmppService) {
			mService = new WeakReference<XmppService>(xmppService);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// A message without obj becomes JSON built from its what field, so a message with what
			// = HIDE_NEW_TRADE_IMAGE and no obj reaches hideNewTrade.
			String json = msg.obj == null ? "{\"type\":" + msg.what + "}" : (String)msg.obj;
			XmppService xs = mService.get();
			try {
				JSONObject jsonObject = new  JSONObject(json);
				// A missing or non-numeric "type" yields 0 and falls to default.
				int type = jsonObject.optInt("type");
				switch (type) {
				case OWNERS_RECEIVED:
					xs.doOwnersReceived(jsonObject);
					break;
				case NEW_TRADE:
					xs.doNewTrade(jsonObject);
					break;
				case INVITATION_POP:
					xs.doReceiveInvitation(jsonObject);
					break;
				case BACK_MONEY_POP:
					xs.doReceiveBackMoney(jsonObject);
					break;
				case NEW_BILL_NOTICE:
					xs.doReceiveBill(jsonObject);
					break;
				case HIDE_NEW_TRADE_IMAGE:
					xs.hideNewTrade();
					break;
				default:
					break;
				}
			} catch(Exception e) {
				Log.e("XmppService", "XmppHandler " + json, e);
			}
		}
	}
	
	/**
	 * Builds and posts one auto-cancelling notification with sound from the shared text fields;
	 * posting again with the same mark replaces the earlier notification.
	 */
	private void notification(Intent intent,int mark) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
        // The request code comes from the current time cut to int, so each call normally gets a
        // distinct PendingIntent and its extras, such as the order id, are not taken from an
        // earlier notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int)System.currentTimeMillis(), intent, 0);
        mNotification = new Notification.Builder(BaseApplication.baseApp).setSmallIcon(R.drawable.ic_launcher).setTicker(tickerText)
                .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).getNotification();
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(mark, mNotification);
	}
	
	/**
	 * Only raises the flag; no notification is shown.
	 */
	private void doOwnersReceived(JSONObject jsonObject) {
		isNewOffer = true;
	}
	
	private void doReceiveInvitation(JSONObject js) {
		final String message = js.optString("msg");
		// In the foreground the text appears in a dialog whose right button opens
		// InvitationActivity; in the background it becomes a notification instead.
		if (!PhoneStateUtil.isBackground(this)) {
			TwoButtonPopDialog dialog = new TwoButtonPopDialog(
					this, com.telremex.cargo.ui.R.style.guideDialog,message, mUserSelectCallBack);
			dialog.show();
		} else {
			doNewInvitation(message);
		}
	}
	
	private void doReceiveBill(JSONObject js) {
		AppSaveConfig.saveBillUnread(true);
	
		String message = js.optString("msg");

		//状态栏
		doNewBill(message);
	}
	
	private void doReceiveBackMoney(JSONObject js) {
		final String message = js.optString("msg");
		if (!PhoneStateUtil.isBackground(this)) {
			TwoButtonPopDialog dialog = new TwoButtonPopDialog(
					this, com.telremex.cargo.ui.R.style.guideDialog,message, new TwoButtonPopDialog.UserSelectCallBack() {
						
						@Override
						public void rightEvent() {
							Intent intent = new Intent(XmppService.this,ClassUtils.getAAClass(WealthActivity.class));
							// NEW_TASK is needed because the activity is started from a service,
							// not from an activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							XmppService.this.startActivity(intent);
						}
						
						@Override
						public void leftEvent() {
							
						}
					});
			dialog.show();
		} else {
			doNewWealth(message);
		}
	}
	
	private void doNewInvitation(String invitation) {
		tickerText = invitation;
		contentTitle = "闪发车";
		contentText = invitation;
		if (mNotificationManager != null) {
			mNotificationManager.cancel(INVITATION_POP);
		}
		Intent intent = new Intent(this, ClassUtils.getAAClass(InvitationActivity.class));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notification(intent,INVITATION_POP);
	}
	
	private void doNewWealth(String wealth) {
		tickerText = wealth;
		contentTitle = "闪发车";
		contentText = wealth;
		if (mNotificationManager != null) {
			mNotificationManager.cancel(INVITATION_POP);
		}
		Intent intent = new Intent(this, ClassUtils.getAAClass(WealthActivity.class));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Posts under INVITATION_POP, so wealth and invitation notifications share one slot and
		// replace each other.
		notification(intent,INVITATION_POP);
	}
	
	private void doNewBill(String bill) {
		tickerText = bill;
		contentTitle = "闪发车";
		contentText = tickerText;
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NEW_BILL_NOTICE);
		}
		Intent intent = new Intent(this, ClassUtils.getAAClass(MyBill.class));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notification(intent,NEW_BILL_NOTICE);
	}
		
	private void doNewTrade(JSONObject jsonObject) {
		isNewTrade = true;
		AppSaveConfig.saveOrderUnread(true);

		tickerText = jsonObject.optString("msg");
		contentTitle = "闪发车";
		contentText = tickerText;
		// The order preference flags are set only when the foreground activity name differs from
		// the order screen. A message containing the cancel-order phrase sets msg_order_finish
		// unless tabIndex is 2. Every other case sets msg_order_unfinish unless tabIndex is 1, so
		// a cancel message while tabIndex is 2 sets msg_order_unfinish.
		if (!Tools.getRunningActivityName(this).equals("com.telremex.cargo.ui.OrderManageActivity_")) {
			if (contentText.toString().contains("取消订单") && OrderManageActivity.tabIndex != 2) {
				PreferenceUtils.setPrefBoolean(this, "msg_order_finish", true);
			} else {
				if (OrderManageActivity.tabIndex != 1) {
					PreferenceUtils.setPrefBoolean(this, "msg_order_unfinish", true);
				}
			}
		}
		if (mNotificationManager != null) {
			mNotificationManager.cancel(HIDE_NEW_TRADE_IMAGE);
		}
		Intent intent = new Intent(this, ClassUtils.getAAClass(TradeDetailsActivity.class));
		// optLong gives 0 when "order_id" is missing.
		intent.putExtra("PARAM_ORDER_ID", jsonObject.optLong("order_id"));
		intent.putExtra("PARAM_IS_PUSH", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notification(intent,HIDE_NEW_TRADE_IMAGE);
	}

	/**
	 * Same steps as doNewTrade for trades announced by local broadcast, without the cancel-order
	 * check, so only msg_order_unfinish can be set.
	 */
	private void getNewTrade(String msg, long id) {
		isNewTrade = true;
		AppSaveConfig.saveOrderUnread(true);

		tickerText = msg;
		contentTitle = "闪发车";
		contentText = tickerText;
		if (!Tools.getRunningActivityName(this).equals("com.telremex.cargo.ui.OrderManageActivity_")) {
			if (OrderManageActivity.tabIndex != 1) {
				PreferenceUtils.setPrefBoolean(this, "msg_order_unfinish", true);
			}
		}
		if (mNotificationManager != null) {
			mNotificationManager.cancel(HIDE_NEW_TRADE_IMAGE);
		}
		Intent intent = new Intent(this, ClassUtils.getAAClass(TradeDetailsActivity.class));
		intent.putExtra("PARAM_ORDER_ID", id);
		intent.putExtra("PARAM_IS_PUSH", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notification(intent,HIDE_NEW_TRADE_IMAGE);
	}

	/**
	 * Undoes doNewTrade's flag, saved unread state and notification.
	 */
	private void hideNewTrade() {
		isNewTrade = false;
		AppSaveConfig.saveOrderUnread(false);

		if (mNotificationManager != null) {
			mNotificationManager.cancel(HIDE_NEW_TRADE_IMAGE);
		}
	}
	
	/**
	 * Right button of the invitation dialog; the left button does nothing.
	 */
	private TwoButtonPopDialog.UserSelectCallBack mUserSelectCallBack = new TwoButtonPopDialog.UserSelectCallBack() {
		
		@Override
		public void rightEvent() {
			Intent intent = new Intent(XmppService.this,ClassUtils.getAAClass(InvitationActivity.class));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			XmppService.this.startActivity(intent);
		}
		
		@Override
		public void leftEvent() {
			
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(NEW_NOTIFICATION_ACTION)) {
				long id = intent.getLongExtra("bookingId", 0);
				String msg = intent.getStringExtra("msg");
				// bookingId defaults to 0 when absent, and such broadcasts are ignored.
				if (id != 0) {
					getNewTrade(msg, id);
				}
			}
		}
	};
}
