/*
 * Robolectric tests for the order list, the order details screen across status changes, the cargo
 * trace and the evaluation, run against the stub server. Each test first builds server state:
 * newOrder() posts a request and has the stub's driver take it, and driver() moves the order on
 * through "_control/" steps. The test then opens a screen and waits until it shows that state. The
 * static call() here carries its parameters in the path's query string. setUp() sets the static
 * OrderManageActivity.tabIndex and creates XmppService before any screen opens.
 */
package com.telremex.cargo.ui.order;

import static com.telremex.cargo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.telremex.cargo.TestSupport;
import com.telremex.cargo.service.XmppService;
import com.telremex.cargo.ui.CargoTraceActivity_;
import com.telremex.cargo.ui.EvaluateTradeActivity_;
import com.telremex.cargo.ui.OrderManageActivity;
import com.telremex.cargo.ui.OrderManageActivity_;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.TradeDetailsActivity_;
import com.telremex.cargo.ui.TruckDetailsActivity_;
import com.telremex.cargo.ui.account.LoginActivity_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;

/** The order list, an order's details and actions as its status moves, the cargo trace and the evaluation. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
		Robolectric.buildService(XmppService.class).create(); // started by the main screen in the app
		// tabIndex is static, so it is reset here before each test, so that the order screen does
		// not open on whatever tab an earlier test left.
		OrderManageActivity.tabIndex = 1;
	}

	@Test
	public void listAsksForLoginThenShowsBothTabsPageByPage() throws Exception {
		ActivityController<OrderManageActivity_> screen = Robolectric.buildActivity(OrderManageActivity_.class).setup();
		OrderManageActivity_ orders = screen.get();
		assertEquals(View.VISIBLE, orders.findViewById(R.id.not_login).getVisibility());
		click(orders, R.id.login);
		LoginActivity_ login = open(LoginActivity_.class, started(orders, LoginActivity_.class));
		((TextView) login.findViewById(R.id.userName)).setText(newUser("abc123"));
		((TextView) login.findViewById(R.id.passWord)).setText("abc123");
		click(login, R.id.login);
		waitFor(login::isFinishing);
		// Pausing and resuming makes the order screen load again now that a user is logged in.
		screen.pause().resume();
		waitFor(() -> orders.findViewById(R.id.listNoData).getVisibility() == View.VISIBLE);
		assertEquals("暂无记录", text(orders, R.id.noTitle));

		long cancelled = newOrder();
		// The first order is cancelled by the driver, which moves it to the finished tab and
		// leaves 11 active orders.
		call("_control/driver_cancel?order_id=" + cancelled);
		for (int i = 0; i < 11; i++) {
			newOrder();
		}
		click(orders, R.id.listNoData);
		ListView list = orders.findViewById(R.id.listView);
		// A page holds 10 orders, and the list has two extra rows. The first page shows 12 rows,
		// and the next page adds the eleventh order (13). The load-more view then hides, since
		// nothing is left.
		waitFor(() -> list.getCount() == 12);
		View more = list.findViewById(R.id.base_list_view_load_more_view);
		more.performClick();
		waitFor(() -> list.getCount() == 13);
		assertEquals(View.GONE, more.getVisibility());
		// Pulling down reloads from the first page, which brings back 12 rows and the load-more
		// view.
		pull(list);
		waitFor(() -> list.getCount() == 12);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals("司机已接单", text(list.getAdapter().getView(1, null, list), R.id.status));

		click(orders, R.id.completeLayout);
		// The finished tab holds only the cancelled order: one order plus two extra rows.
		waitFor(() -> list.getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("司机取消", text(row, R.id.status));
		list.performItemClick(row, 1, 0);
		assertEquals(cancelled, started(orders, TradeDetailsActivity_.class).getLongExtra("PARAM_ORDER_ID", 0));
	}

	@Test
	public void endReachedAgainWhileAPageLoadsSkipsNoPage() throws Exception {
		login();
		// 21 orders fill two full pages and one more: 12 rows, then 22, then 23.
		for (int i = 0; i < 21; i++) {
			newOrder();
		}
		OrderManageActivity_ orders = open(OrderManageActivity_.class, new Intent());
		ListView list = orders.findViewById(R.id.listView);
		waitFor(() -> list.getCount() == 12);
		list.findViewById(R.id.base_list_view_load_more_view).performClick();
		// Main-looper tasks run one at a time until the activity's isLoading field turns true, so
		// the next call lands while the second page is still in flight.
		while (!(Boolean) ReflectionHelpers.getField(orders, "isLoading")) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// A load-more call made while a page is loading must be ignored. Otherwise the count would
		// skip past 22.
		orders.OnLoadMore(); // the list's end is reached again before the page arrives
		waitFor(() -> list.getCount() == 22);
		orders.OnLoadMore();
		waitFor(() -> list.getCount() == 23);
	}

	@Test
	public void detailsCallTheDriverShowTheTruckAndCancelWithAReason() throws Exception {
		login();
		long id = newOrder("start_price=30.5&");
		JSONObject order = detail(id);
		TradeDetailsActivity_ details = details(id, "司机已接单");
		assertEquals(order.getString("driver"), text(details, R.id.name));
		assertEquals(order.getString("ve_plates"), text(details, R.id.plates));
		ListView stops = details.findViewById(R.id.to_address_listview);
		// Binding position 1 onto the view built for position 2 checks that a recycled stop row
		// sets its address view visible again.
		View stop = stops.getAdapter().getView(1, stops.getAdapter().getView(2, null, stops), stops);
		assertEquals(View.VISIBLE, stop.findViewById(R.id.Address).getVisibility());
		// A start_price of 30.5 is shown with two decimals as "30.50元".
		assertEquals("30.50元", text(details, R.id.startprice));
		click(details, R.id.priceLayout);
		assertEquals(View.VISIBLE, details.findViewById(R.id.price_detail).getVisibility());
		String mobile = order.getString("mobile");
		click(details, R.id.tellPhone);
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + mobile, dial.getDataString());
		// Dialing also reports the call to the server. The stub's call log for this mobile must
		// come to include this order's id.
		waitFor(() -> calls(mobile).toString().contains("\"orderid\":\"" + id + "\""));

		click(details, R.id.nameLayout);
		Intent toTruck = started(details, TruckDetailsActivity_.class);
		assertEquals(order.getLong("vehicle_id"), toTruck.getLongExtra("TRUCK_ID", 0));
		TruckDetailsActivity_ truck = open(TruckDetailsActivity_.class, toTruck);
		waitFor(() -> order.optString("ve_plates").equals(text(truck, R.id.carNum)));

		click(details, R.id.cancelButton);
		Dialog reasons = ShadowDialog.getLatestDialog();
		((ListView) reasons.findViewById(R.id.listView)).performItemClick(null, 2, 2);
		reasons.findViewById(R.id.btn_ok).performClick();
		waitFor(details::isFinishing);
		assertEquals(-1, detail(id).getInt("status"));
		assertEquals(2, detail(id).getInt("cancel_type"));
		// Once the order is cancelled (status -1), the server refuses another cancel.
		assertEquals("订单当前状态不能取消", call("cancel_order?reason=x&order_id=" + id).getString("info"));
	}

	@Test
	public void receiptIsConfirmedThenEvaluatedAndTheRouteSaved() throws Exception {
		login();
		long id = newOrder();
		// After load, transit and arrive the order is delivered, and the cancel button turns into
		// the receipt confirmation.
		driver(id, "load", "transit", "arrive");
		TradeDetailsActivity_ details = details(id, "已送达");
		assertEquals("确认收货", text(details, R.id.cancelButton));
		click(details, R.id.cancelButton);
		waitFor(() -> "待评价".equals(text(details, R.id.status)));
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		click(details, R.id.operateButton);
		Intent toEvaluate = started(details, EvaluateTradeActivity_.class);
		EvaluateTradeActivity_ evaluate = open(EvaluateTradeActivity_.class, toEvaluate);
		// A bad rating with no text is refused with a toast before anything is sent.
		click(evaluate, R.id.evaluateBadRadio);
		click(evaluate, R.id.baseTopButtRight);
		assertEquals("请输入差评原因", ShadowToast.getTextOfLatestToast());
		click(evaluate, R.id.evaluateGoodRadio);
		((TextView) evaluate.findViewById(R.id.evaluateEditText)).setText("准时送达，很专业");
		click(evaluate, R.id.baseTopButtRight);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogText) != null);
		Dialog favourite = ShadowDialog.getLatestDialog();
		assertEquals("是否收藏司机", ((TextView) favourite.findViewById(R.id.dialogText)).getText().toString());
		// Accepting the favourite question is what sets the order's collection flag to 1.
		favourite.findViewById(R.id.btn_ok).performClick();
		waitFor(evaluate::isFinishing);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, detail(id).getInt("collection"));
		returnResult(details, toEvaluate, evaluate);
		waitFor(() -> "已评价".equals(text(details, R.id.status)));
		assertEquals("好评", text(details, R.id.evaluateState));
		assertEquals("准时送达，很专业", text(details, R.id.evaluateContent));

		click(details, R.id.addLinebtn);
		// The main looper runs a second of posted work before the edit-line layout is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, details.findViewById(R.id.etitLineLayout).getVisibility());
		((TextView) details.findViewById(R.id.lineName)).setText("科技园到世界之窗");
		click(details, R.id.ensure);
		waitFor(() -> details.findViewById(R.id.addLineLayout).getVisibility() == View.GONE);
		assertEquals("路线保存成功,可以使用常用路线直接下单", ShadowToast.getTextOfLatestToast());
		// The saved route is the first entry of the user's line list.
		assertEquals("科技园到世界之窗", call("favoraddress_list").getJSONArray("data").getJSONObject(0).getString("address_name"));
	}

	@Test
	public void goodEvaluationLeftAtTheFavouriteQuestionStillCounts() throws Exception {
		login();
		long id = newOrder();
		driver(id, "load", "transit", "arrive");
		call("ensure_order?order_id=" + id);
		TradeDetailsActivity_ details = details(id, "待评价");
		click(details, R.id.operateButton);
		Intent toEvaluate = started(details, EvaluateTradeActivity_.class);
		EvaluateTradeActivity_ evaluate = open(EvaluateTradeActivity_.class, toEvaluate);
		click(evaluate, R.id.evaluateGoodRadio);
		click(evaluate, R.id.baseTopButtRight);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogText) != null);
		// Leaving at the favourite question without answering must still keep the good rating, so
		// the status becomes evaluated.
		evaluate.onBackPressed();
		returnResult(details, toEvaluate, evaluate);
		waitFor(() -> "已评价".equals(text(details, R.id.status)));
	}

	@Test
	public void cargoTraceDrawsTheTrucksReportedPositions() throws Exception {
		login();
		long id = newOrder();
		driver(id, "load");
		call("_control/position?lat=22.5400&lng=113.9600&order_id=" + id);
		driver(id, "transit");
		call("_control/position?lat=22.5380&lng=113.9720&order_id=" + id);
		TradeDetailsActivity_ details = details(id, "运输中");
		click(details, R.id.cargoTraceLayout);
		CargoTraceActivity_ trace = open(CargoTraceActivity_.class, started(details, CargoTraceActivity_.class));
		BaiduMap map = ((MapView) trace.findViewById(R.id.mMapView)).getMap();
		// Three overlays are expected: the route polyline (index 0), which runs from the pickup
		// through each reported position, and the truck marker (index 2) at the latest position.
		waitFor(() -> map.getOverlays().size() == 3);
		JSONObject from = place("深圳科技园");
		Polyline route = (Polyline) map.getOverlays().get(0);
		assertEquals(3, route.getPoints().size());
		assertPoint(from.getDouble("lat"), from.getDouble("lng"), route.getPoints().get(0));
		assertPoint(22.5400, 113.9600, route.getPoints().get(1));
		assertPoint(22.5380, 113.9720, ((Marker) map.getOverlays().get(2)).getPosition());
		// The map is centred on the pickup, not on the truck.
		assertPoint(from.getDouble("lat"), from.getDouble("lng"), map.getMapStatus().target);
	}

	@Test
	public void buttonsFollowTheStatusAndTheServerRefusesOutOfTurn() throws Exception {
		login();
		long id = newOrder();
		// While the order is only taken or confirmed, the cancel row shows and the trace row does
		// not. Once in transit, only the call button and the trace row show.
		assertButtons(details(id, "司机已接单"), true, null, false);
		// The server refuses a trace before any position is reported, a receipt before arrival, an
		// evaluation with level 0, and a second evaluation.
		assertEquals("未获取该货物轨迹", call("cargo_trace?order_id=" + id).getString("info"));
		driver(id, "load");
		assertButtons(details(id, "已确认"), true, null, false);
		driver(id, "transit");
		assertButtons(details(id, "运输中"), false, "呼叫司机", true);
		assertEquals("货物送达后才能确认收货", call("ensure_order?order_id=" + id).getString("info"));
		driver(id, "arrive");
		TradeDetailsActivity_ delivered = details(id, "已送达");
		assertButtons(delivered, true, null, true);
		assertEquals("确认收货", text(delivered, R.id.cancelButton));
		call("ensure_order?order_id=" + id);
		assertButtons(details(id, "待评价"), false, "评价", true);
		assertEquals("请选择好评或差评", call("evaluate_order?comment_level=0&comment=x&order_id=" + id).getString("info"));
		call("evaluate_order?comment_level=1&comment=" + URLEncoder.encode("迟到", "UTF-8") + "&order_id=" + id);
		TradeDetailsActivity_ evaluated = details(id, "已评价");
		assertButtons(evaluated, false, null, false);
		assertEquals(View.VISIBLE, evaluated.findViewById(R.id.evaluateShowLayout).getVisibility());
		assertEquals("差评", text(evaluated, R.id.evaluateState));
		assertEquals(View.VISIBLE, evaluated.findViewById(R.id.addLineLayout).getVisibility());
		assertEquals("订单已评价", call("evaluate_order?comment_level=2&comment=x&order_id=" + id).getString("info"));

		long other = newOrder();
		// An order cancelled by the driver after loading hides every action. The operate button is
		// INVISIBLE rather than GONE, and the server refuses any further driver step.
		driver(other, "load", "driver_cancel");
		TradeDetailsActivity_ cancelled = details(other, "已取消");
		assertButtons(cancelled, false, null, false);
		assertEquals(View.INVISIBLE, cancelled.findViewById(R.id.operateButton).getVisibility());
		assertTrue(call("_control/transit?order_id=" + other).getInt("errorcode") != 0);
	}

	/** The cancel/call row, the bottom button's text (null: not shown) and the trace row as the screen shows them. */
	private static void assertButtons(Activity details, boolean cancelRow, String operate, boolean trace) {
		assertEquals(cancelRow, details.findViewById(R.id.concelLayout).getVisibility() == View.VISIBLE);
		View button = details.findViewById(R.id.operateButton);
		// A button that is not VISIBLE, whether GONE or INVISIBLE, counts as not shown and
		// compares as null.
		assertEquals(operate, button.getVisibility() == View.VISIBLE ? ((TextView) button).getText().toString() : null);
		assertEquals(trace, details.findViewById(R.id.cargoTraceLayout).getVisibility() == View.VISIBLE);
	}

	private static void assertPoint(double lat, double lng, LatLng p) {
		// Coordinates must agree within 1e-6 degrees.
		assertEquals(lat, p.latitude, 1e-6);
		assertEquals(lng, p.longitude, 1e-6);
	}

	private static TradeDetailsActivity_ details(long id, String status) {
		TradeDetailsActivity_ details = open(TradeDetailsActivity_.class, new Intent().putExtra("PARAM_ORDER_ID", id));
		// Waiting for the status text makes sure the details have loaded before the caller reads
		// any other field.
		waitFor(() -> status.equals(text(details, R.id.status)));
		return details;
	}

	/** Pulls the list down past its header's height and lets go. */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The touch goes down at y=10 and moves in 50 px steps to y=410, a 400 px drag, then lifts
		// there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 410; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
	}

	private static long newOrder() throws Exception {
		return newOrder("");
	}

	/** A text request from 深圳科技园 to 世界之窗 (with the given extra parameters, e.g. fees) taken by a driver
	 * (the stub's take): the order's id. */
	private static long newOrder(String extra) throws Exception {
		JSONObject from = place("深圳科技园"), to = place("世界之窗");
		JSONArray stops = new JSONArray().put(new JSONObject().put("lat", to.getDouble("lat"))
				.put("lng", to.getDouble("lng")).put("addr", to.getString("address")).put("shortAddr", "世界之窗"));
		// The request's id is only used to let the stub's driver take it. The id returned by take
		// is the order id that the other calls use.
		long request = call("text_order?" + extra + "need_model=1&reference_price=30&send_time=1800&from_latitude="
				+ from.getDouble("lat") + "&from_longitude=" + from.getDouble("lng") + "&from_address="
				+ URLEncoder.encode(from.getString("address"), "UTF-8") + "&from_short_address="
				+ URLEncoder.encode("深圳科技园", "UTF-8") + "&to_address_list=" + URLEncoder.encode(stops.toString(), "UTF-8"))
				.getJSONObject("data").getLong("order_id");
		return call("_control/take?order_id=" + request).getJSONObject("data").getLong("order_id");
	}

	/** The driver's steps, through the stub's control calls. */
	private static void driver(long id, String... steps) throws Exception {
		for (String step : steps) {
			// Each step must return errorcode 0, so a step the server rejects fails the test right
			// there.
			assertEquals(0, call("_control/" + step + "?order_id=" + id).getInt("errorcode"));
		}
	}

	private static JSONObject detail(long id) throws Exception {
		return call("get_order_detail?order_id=" + id).getJSONObject("data");
	}

	private static JSONArray calls(String mobile) {
		try {
			return call("_control/calls?vehiclemobile=" + mobile).getJSONArray("data");
		} catch (Exception e) {
			// The checked exception is wrapped so this can be used inside a waitFor condition,
			// where the other conditions use only non-throwing calls.
			throw new RuntimeException(e);
		}
	}
}
