/*
 * Covers the shipper's truck-ordering flow: filling in pickup, time and destinations, getting a
 * quote, publishing it, and waiting on the price screen until a driver takes it through the
 * server's control URL. The take is tried both with that screen in front and behind. It also
 * covers cancelling a published request, ordering a chosen truck straight from its details screen,
 * the volume dialog's starting sizes and the quote's arithmetic. Screens are built by hand from
 * the intents each one records. waitFor covers every step that waits on a request, and idleFor
 * advances the main looper's clock for the price screen's timers.
 */
package com.telremex.cargo.ui.findcar;

import static com.telremex.cargo.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.baidu.stub.Places;
import com.telremex.cargo.TestSupport;
import com.telremex.cargo.model.FindCarModel;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.model.ShippingAddressModel;
import com.telremex.cargo.service.XmppService;
import com.telremex.cargo.ui.ComputeFreightActivity_;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.SearchCoordsActivity_;
import com.telremex.cargo.ui.TradeDetailsActivity_;
import com.telremex.cargo.ui.TruckDetailsActivity_;
import com.telremex.cargo.ui.account.LoginActivity_;
import com.telremex.cargo.ui.dialog.VolumeDialog;
import com.telremex.cargo.ui.line.AddAddressActivity_;
import com.telremex.cargo.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Publishing a request for a truck and waiting for a driver; ordering a chosen truck; the quote's rules. */
@RunWith(RobolectricTestRunner.class)
public class FindCarTest {
	/**
	 * The pickup address the add-address screen is expected to fill in by itself; it is only
	 * compared, never typed.
	 */
	private static final String HERE = "广东省深圳市南山区粤海街道高新南一道";

	@Before
	public void setUp() {
		TestSupport.setUp();
		Robolectric.buildService(XmppService.class).create(); // started by the main screen in the app
	}

	@Test
	public void publishedRequestIsTakenAndOpensTheOrder() throws Exception {
		FindCarModel order = new FindCarModel();
		order.needModule = "1";
		AddAddressActivity_ add = open(AddAddressActivity_.class,
				new Intent().putExtra("ORDERTYPE_TAG", 1).putExtra("OrderModel", order));
		// Waits for the pickup to be filled in before pressing send, so the first refusal can only
		// be about the missing destination.
		waitFor(() -> HERE.equals(text(add, R.id.fromAddress)));
		click(add, R.id.send);
		assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());

		click(add, R.id.sendTime);
		// The time picker is the latest dialog; its wheels are set by index and then confirmed.
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(1);
		((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(9);
		((WheelView) wheels.findViewById(R.id.mins)).setCurrentItem(2);
		wheels.findViewById(R.id.btn_ok).performClick();
		// Day index 1, hour index 9 and minute index 2 come out as tomorrow at 09:30, with
		// tomorrow taken as now plus 86400000 ms, which is 24 hours.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		assertEquals(tomorrow + " 09:30", text(add, R.id.sendTime));

		addDestination(add, 0, "世界之窗", "王五", "13800000001");
		// Opening the history list with common_address 2 and waiting until row finds the first
		// destination shows that adding it also stored it there.
		ListView history = open(SearchCoordsActivity_.class, new Intent().putExtra("common_address", "2"))
				.findViewById(R.id.listView);
		waitFor(() -> row(history, "世界之窗") > 0);
		// A second, empty destination row is added and then deleted, leaving one row, so send goes
		// ahead with only the filled-in destination.
		click(add, R.id.addadress);
		ListView list = add.findViewById(R.id.to_address_listview);
		list.getAdapter().getView(1, null, list).findViewById(R.id.delete).performClick();
		assertEquals(1, list.getCount());
		click(add, R.id.send);
		ComputeFreightActivity_ quote = open(ComputeFreightActivity_.class, started(add, ComputeFreightActivity_.class));
		// send is enabled once the quote is ready; the first press, while logged out, goes to the
		// login screen.
		waitFor(() -> quote.findViewById(R.id.send).isEnabled());
		click(quote, R.id.send);
		started(quote, LoginActivity_.class);
		controlLogin();
		click(quote, R.id.send);
		// After the login, pressing send again publishes the request; the price screen is started
		// only when the server answers, hence waitStarted.
		Intent toWait = waitStarted(quote, PriceActivity_.class);
		PriceActivity_ price = open(PriceActivity_.class, toWait);
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = new ComponentName(price, PriceActivity_.class); // the system reports the screen in front
		shadowOf((ActivityManager) price.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(front));
		// The control URL makes a driver take the published request, whose id is read from the
		// price screen's intent.
		JSONObject taken = call("_control/take?order_id=" + toWait.getLongExtra(PriceActivity.paramFindCarID, 0));
		// Advances the main looper's clock by 15 seconds so the price screen's scheduled work
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitFor(() -> price.findViewById(R.id.completeLayout).getVisibility() == View.VISIBLE);
		assertTrue(text(price, R.id.pushMsgText).startsWith("李建国已接单"));
		waitFor(price::isFinishing);
		Intent toOrder = started(price, TradeDetailsActivity_.class);
		assertEquals(taken.getJSONObject("data").getLong("order_id"), toOrder.getLongExtra("PARAM_ORDER_ID", 0));
		TradeDetailsActivity_ detail = open(TradeDetailsActivity_.class, toOrder);
		waitFor(() -> "司机已接单".equals(text(detail, R.id.status)));
		assertEquals("粤B3K521", text(detail, R.id.plates));
	}

	@Test
	public void requestTakenWhileTheWaitIsBehindIsNotifiedWithinTheApp() throws Exception {
		controlLogin();
		ComputeFreightActivity_ quote = open(ComputeFreightActivity_.class, new Intent()
				.putExtra("ORDERTYPE_TAG", 1).putExtra("OrderModel", model("1", "深圳科技园", "深圳北站")));
		waitFor(() -> quote.findViewById(R.id.send).isEnabled());
		click(quote, R.id.send);
		Intent toWait = waitStarted(quote, PriceActivity_.class);
		PriceActivity_ price = open(PriceActivity_.class, toWait);
		// Unlike the first test, no running task is reported here, so the price screen is not seen
		// as the one in front.
		JSONObject taken = call("_control/take?order_id=" + toWait.getLongExtra(PriceActivity.paramFindCarID, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitFor(price::isFinishing);
		List<Intent> sent = shadowOf(price.getApplication()).getBroadcastIntents();
		assertEquals(price.getPackageName(), sent.get(sent.size() - 1).getPackage()); // the offer goes to this app alone
		// The take is announced by a notification with id HIDE_NEW_TRADE_IMAGE, whose content
		// intent carries the taken order's id as PARAM_ORDER_ID.
		NotificationManager nm = (NotificationManager) price.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(XmppService.HIDE_NEW_TRADE_IMAGE) != null);
		assertEquals(taken.getJSONObject("data").getLong("order_id"), shadowOf(shadowOf(nm)
				.getNotification(XmppService.HIDE_NEW_TRADE_IMAGE).contentIntent).getSavedIntent().getLongExtra("PARAM_ORDER_ID", 0));
	}

	@Test
	public void cancelledRequestClosesTheWaitAndCannotBeTaken() throws Exception {
		controlLogin();
		ComputeFreightActivity_ quote = open(ComputeFreightActivity_.class, new Intent()
				.putExtra("ORDERTYPE_TAG", 1).putExtra("OrderModel", model("2", "深圳科技园", "深圳北站")));
		waitFor(() -> quote.findViewById(R.id.send).isEnabled());
		// A lone dot is refused by the screen at once; clearing the field lets the request go out.
		type(quote, R.id.CollectingMoney, ".");
		click(quote, R.id.send);
		assertEquals("代收货款有误，请核实", ShadowToast.getTextOfLatestToast());
		type(quote, R.id.CollectingMoney, "");
		click(quote, R.id.send);
		Intent toWait = waitStarted(quote, PriceActivity_.class);
		// Settings observers are counted before the price screen exists, to be compared after it
		// is destroyed.
		int observers = shadowOf(quote.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size();
		// Kept as a controller so the screen can be taken through pause, stop and destroy at the
		// end.
		ActivityController<PriceActivity_> screen = Robolectric.buildActivity(PriceActivity_.class, toWait).setup();
		PriceActivity_ price = screen.get();
		click(price, R.id.cancelButton);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(price::isFinishing);
		assertEquals("已取消用车", ShadowToast.getTextOfLatestToast());
		// Cancelling finishes with PriceActivity.resultCode, and the server then refuses a take of
		// the same request.
		assertEquals(PriceActivity.resultCode, shadowOf(price).getResultCode());
		JSONObject take = call("_control/take?order_id=" + toWait.getLongExtra(PriceActivity.paramFindCarID, 0));
		assertEquals("用车请求已失效", take.getString("info"));
		screen.pause().stop().destroy(); // the countdown clock lets go of the settings with its screen
		assertEquals(observers, shadowOf(quote.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
	}

	@Test
	public void volumeDialogStartsAtTheGivenSizes() {
		// An array holder, since the lambda can only assign into an effectively final variable.
		int[][] chosen = new int[1][];
		new VolumeDialog(open(Activity.class, null), R.style.WheelDialog, 5, 0, 99,
				(length, width, height) -> chosen[0] = new int[] {length, width, height}).show();
		// Confirming without turning a wheel must return the three starting sizes unchanged,
		// including the 0 and 99 given.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertArrayEquals(new int[] {5, 0, 99}, chosen[0]);
	}

	@Test
	public void chosenTruckIsOrderedDirectly() throws Exception {
		controlLogin();
		TruckDetailsActivity_ truck = open(TruckDetailsActivity_.class,
				new Intent().putExtra("TRUCK_ID", 3002L).putExtra("order_type", "map"));
		waitFor(() -> "粤B7M036".equals(text(truck, R.id.carNum)));
		click(truck, R.id.callMap);
		AddAddressActivity_ add = open(AddAddressActivity_.class, started(truck, AddAddressActivity_.class));
		waitFor(() -> HERE.equals(text(add, R.id.fromAddress)));
		addDestination(add, 0, "海岸城", null, null);
		click(add, R.id.send);
		ComputeFreightActivity_ quote = open(ComputeFreightActivity_.class, started(add, ComputeFreightActivity_.class));
		waitFor(() -> quote.findViewById(R.id.send).isEnabled());
		// The quote is the truck's start price, and the resulting order carries the same 45.
		assertEquals("起步价：45元", text(quote, R.id.calculate_starting_fare));
		click(quote, R.id.send);
		waitFor(quote::isFinishing);
		TradeDetailsActivity_ detail = open(TradeDetailsActivity_.class, started(quote, TradeDetailsActivity_.class));
		waitFor(() -> "王志强".equals(text(detail, R.id.name)));
		assertEquals("司机已接单", text(detail, R.id.status));
		assertEquals("￥ 45.0 元", text(detail, R.id.price));
	}

	@Test
	public void quoteIsStartPriceWithinIncludedDistanceThenPerKmPlusReturnAndStopFees() {
		// Type 1 to a near place stays within the included distance, so the freight is the start
		// price, 30, and no return fee shows.
		ComputeFreightActivity_ near = open(ComputeFreightActivity_.class,
				new Intent().putExtra("OrderModel", model("1", "深圳科技园", "世界之窗")));
		waitFor(() -> near.findViewById(R.id.send).isEnabled());
		assertEquals("运费：30元", text(near, R.id.calculate_freight));
		assertEquals(View.GONE, near.findViewById(R.id.calculate_back_cost).getVisibility());
		// Ticking the round trip recomputes the quote: 30 plus a return fee of 15 gives 45.
		click(near, R.id.IsRoundLine);
		waitFor(() -> near.findViewById(R.id.send).isEnabled());
		assertEquals("运费：45元", text(near, R.id.calculate_freight));
		assertEquals("返程费：15元", text(near, R.id.calculate_back_cost));

		// Type 4 with two destinations runs past the included 10 km and adds a stop fee.
		ComputeFreightActivity_ far = open(ComputeFreightActivity_.class,
				new Intent().putExtra("OrderModel", model("4", "深圳科技园", "华强北商业街", "深圳会展中心")));
		waitFor(() -> far.findViewById(R.id.send).isEnabled());
		Matcher km = Pattern.compile("全程(\\d+)公里").matcher(text(far, R.id.calculate_distance));
		assertTrue(km.find());
		// Derives the excess from the distance the screen shows, so the check holds for any route.
		// At 23 km, round((23 - 10) * 5.0) = 65, and the freight is 120 + 65 + 10 = 195.
		long over = Math.round((Long.parseLong(km.group(1)) - 10) * 5.0);
		assertTrue(over > 0);
		assertEquals("超里程费：" + over + "元", text(far, R.id.calculate_unit_cost));
		assertEquals("配送费：10元", text(far, R.id.calculate_freight_cost));
		assertEquals("运费：" + (120 + over + 10) + "元", text(far, R.id.calculate_freight));

		ComputeFreightActivity_ unknown = open(ComputeFreightActivity_.class,
				new Intent().putExtra("OrderModel", model("9", "深圳科技园", "世界之窗")));
		// An unknown type 9 gets an error line instead of a quote and leaves send disabled.
		waitFor(() -> "计算里程失败,车型不存在".equals(text(unknown, R.id.calculate_star_toast)));
		assertFalse(unknown.findViewById(R.id.send).isEnabled());
	}

	/** A quote's input as AddAddressActivity hands it on: vehicle type, pickup and destinations from the seed's places. */
	private static FindCarModel model(String type, String from, String... to) {
		FindCarModel m = new FindCarModel();
		m.needModule = type;
		m.fromAddressModel = place(from);
		m.toAddressList = new ArrayList<>();
		for (String name : to) {
			m.toAddressList.add(place(name));
		}
		return m;
	}

	/**
	 * Scans every seed place for the name; with no match the model's locationModel stays unset,
	 * and with two matches the last one wins.
	 */
	private static ShippingAddressModel place(String name) {
		ShippingAddressModel sam = new ShippingAddressModel();
		for (JSONObject p : Places.all()) {
			if (name.equals(p.optString("name"))) {
				sam.locationModel = new LocationModel();
				sam.locationModel.name = name;
				sam.locationModel.address = p.optString("address");
				sam.locationModel.latitude = p.optDouble("lat");
				sam.locationModel.longitude = p.optDouble("lng");
			}
		}
		return sam;
	}

	private static Intent waitStarted(Activity from, Class<?> screen) {
		Intent[] intent = new Intent[1];
		// Takes the intent off the queue, unlike peek. The array carries it out of the lambda, and
		// the assertion then checks which screen it started.
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), intent[0].getComponent().getClassName());
		return intent[0];
	}
}
