/*
 * Exercises the truck details screen, its photo gallery and evaluation tabs, the favourites list
 * and the QR scanner against the test server. Server state is prepared through TestSupport's call,
 * for example orders driven through the _control steps so that evaluations exist. The screens are
 * then opened with open and checked with waitFor once their asynchronous loads finish. Results
 * between activities are delivered by hand with receiveResult or returnResult. The helpers at the
 * end build orders, camera frames, pull gestures and row counts for several tests.
 */
package com.telremex.cargo.ui.truck;

import static com.telremex.cargo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telremex.app.lib.utils.BaseURL;
import com.telremex.cargo.TestSupport;
import com.telremex.cargo.model.CarModel;
import com.telremex.cargo.model.EvaluateModel;
import com.telremex.cargo.ui.CarPhotoActivity_;
import com.telremex.cargo.ui.MainActivity_;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.TradeDetailsActivity_;
import com.telremex.cargo.ui.TruckDetailsActivity;
import com.telremex.cargo.ui.TruckDetailsActivity_;
import com.telremex.cargo.ui.TruckEvaluateActivity_;
import com.telremex.cargo.ui.account.LoginActivity;
import com.telremex.cargo.ui.account.LoginActivity_;
import com.telremex.cargo.ui.account.RegisterSetPassWordActivity;
import com.telremex.cargo.ui.account.RegisterSetPhoneActivity_;
import com.telremex.cargo.ui.setting.FavoritesTruckActivity_;
import com.telremex.cargo.utils.Constant;
import com.telremex.cargo.widget.GalleryView;
import com.telremex.cargo.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** A truck's details, photos and evaluations, favourite trucks, and a driver's QR code scanned from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TruckTest {
	/**
	 * One trip with a start point and a single destination, shared by every order made here; the
	 * destination list is JSON, so it is URL-encoded because it holds quotes, brackets and
	 * non-ASCII text.
	 */
	private static final String TRIP = "from_latitude=22.5401&from_longitude=113.9349&from_address=深圳市南山区&reference_price=60"
			+ "&to_address_list=" + URLEncoder.encode("[{\"lat\":22.5431,\"lng\":114.0579,\"addr\":\"深圳市福田区\"}]", StandardCharsets.UTF_8);

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@Test
	public void detailsFavouriteAfterRegisteringAndAcceptingAnOfferingDriver() throws Exception {
		// An order_type of map opens details without an order; details waits for the car number,
		// which is filled only once the server's reply has arrived.
		TruckDetailsActivity_ truck = details(3001, "map");
		assertEquals("李建国", text(truck, R.id.userName));
		assertEquals("起步价30.0元/公里(5公里内）", text(truck, R.id.startPrice));
		assertEquals(View.VISIBLE, truck.findViewById(R.id.goldLayout).getVisibility());
		ImageView stars = truck.findViewById(R.id.starLevel);
		// Five stars is checked through the resource the drawable was created from, since the
		// ImageView holds only a drawable.
		assertEquals(R.drawable.base_star_level_five, shadowOf(stars.getDrawable()).getCreatedFromResId());
		// Taken before favouriting so the checks are relative, because other tests also favourite
		// truck 3001.
		int fans = fans(truck);
		// The user isn't logged in yet, so favouriting opens registration instead of sending a
		// request.
		click(truck, R.id.favoritesImg);
		Intent toRegister = started(truck, RegisterSetPhoneActivity_.class);
		String phone = newUser("abc123");
		// Simulates registration finishing with the new credentials, which makes the details
		// screen start a login; that login screen is opened and awaited until it finishes.
		shadowOf(truck).receiveResult(toRegister, RegisterSetPassWordActivity.resultCode, new Intent()
				.putExtra(LoginActivity.PARAM_USER_NAME, phone).putExtra(LoginActivity.PARAM_PASS_WORD, "abc123"));
		waitFor(open(LoginActivity_.class, started(truck, LoginActivity_.class))::isFinishing);
		// Now logged in, the same tap sends the favourite, and the shown count rises by one.
		click(truck, R.id.favoritesImg);
		waitFor(() -> fans(truck) == fans + 1);
		// The screen reports the favourited state back to its caller through its result intent.
		assertTrue(shadowOf(truck).getResultIntent().getBooleanExtra(TruckDetailsActivity.FAVORITES_STATUS, false));
		// A new details screen reads the count from the server again, proving the change was
		// stored; a tap on it removes the favourite again.
		TruckDetailsActivity_ again = details(3001, "map");
		assertEquals(fans + 1, fans(again));
		click(again, R.id.favoritesImg);
		waitFor(() -> fans(again) == fans);
		assertEquals(fans, fans(details(3001, "map")));

		// Publishes a find-a-car order; opening details with its id as VOICE_ID shows this truck
		// as an offer for that order.
		long findCar = call("text_order", "need_model=2&" + TRIP).getJSONObject("data").getLong("order_id");
		TruckDetailsActivity_ offer = open(TruckDetailsActivity_.class, new Intent().putExtra("TRUCK_ID", 3002L)
				.putExtra("order_type", "text").putExtra(TruckDetailsActivity.VOICE_ID, findCar));
		waitFor(() -> "粤B7M036".equals(text(offer, R.id.carNum)));
		// Accepting the offer closes details and opens the trade details of the order it creates.
		click(offer, R.id.callText);
		waitFor(offer::isFinishing);
		TradeDetailsActivity_ order = open(TradeDetailsActivity_.class, started(offer, TradeDetailsActivity_.class));
		waitFor(() -> "王志强".equals(text(order, R.id.name)));
		// Once accepted, the request is used up, so the server refuses to create another order
		// from it.
		assertEquals("用车请求已失效", call("create_order", "vehicle_mobile=13912340002&order_id=" + findCar).getString("info"));
	}

	@Test
	public void photosAreLoadedFromTheServerIntoTheGallery() {
		// Cleared so the gallery's image must be downloaded from the server rather than found from
		// an earlier test.
		Constant.imagesCache.clear();
		TruckDetailsActivity_ truck = details(3001, "map");
		click(truck, R.id.carSidePhoto);
		Intent toPhotos = started(truck, CarPhotoActivity_.class);
		String front = toPhotos.getStringExtra(TruckDetailsActivity.TRUCK_FRONT);
		// Photo URLs are built on the server's base URL, and the details screen passes the front
		// photo on in the intent.
		assertEquals(TestSupport.server().getBaseUrl() + "photos/truck_front.png", front);
		GalleryView gallery = open(CarPhotoActivity_.class, toPhotos).findViewById(R.id.galleryView);
		assertEquals(4, gallery.getCount());
		waitFor(() -> Constant.imagesCache.get(front) != null);
		// The selected image must hold the very bitmap object in the cache, proving the gallery
		// shows the cached download rather than a second decode.
		waitFor(() -> ((BitmapDrawable) ((ImageView) gallery.getSelectedView().findViewById(R.id.gallery_image))
				.getDrawable()).getBitmap() == Constant.imagesCache.get(front));
		// 48 is the width the test server's image file has, which checks that the real file was
		// decoded.
		assertEquals(48, Constant.imagesCache.get(front).getWidth());
	}

	@Test
	public void evaluationsInlineThenInThreeTabsWithRefreshAndLoadMore() throws Exception {
		// controlLogin logs the app in, and its phone is later expected, masked, as the author of
		// the evaluations made below.
		String phone = controlLogin();
		// Read before adding because truck 3006 may already carry evaluations, so the totals below
		// are relative.
		JSONObject before = call("get_evaluate_list?vehicle_id=3006", null);
		for (int i = 0; i < 11; i++) {
			// Eleven evaluations: the first three at level 1 and the other eight at level 2, which
			// the counts below treat as good.
			evaluate("13912340006", i < 3 ? 1 : 2, "评价" + i);
		}
		// Example: with no earlier evaluations, all is 11 and good is 8, so the rate shown is
		// 8*100/11 = 72%, with integer division dropping the fraction.
		int all = before.getInt("total_num") + 11, good = before.getInt("total_good") + 8;
		TruckDetailsActivity_ truck = details(3006, "map");
		ListView inline = truck.findViewById(R.id.listView);
		// The details screen lists only the three newest evaluations, newest first.
		assertEquals(3, inline.getCount());
		assertEquals("评价10", ((EvaluateModel) inline.getItemAtPosition(0)).content);
		assertEquals(good * 100 / all + "%", text(truck, R.id.goodNum));
		click(truck, R.id.goodEvaluateLayout);
		TruckEvaluateActivity_ tabs = open(TruckEvaluateActivity_.class, started(truck, TruckEvaluateActivity_.class));
		waitFor(() -> ("全部（" + all + "）").equals(text(tabs, R.id.allComments)));
		assertEquals("差评（" + (all - good) + "）", text(tabs, R.id.badComments));
		ListView allList = ReflectionHelpers.getField(tabs, "allCommentListView");
		ListView goodList = ReflectionHelpers.getField(tabs, "goodCommentListView");
		// A page holds 10 rows; the good tab holds fewer when there are fewer good evaluations.
		waitFor(() -> rows(allList) == 10 && rows(goodList) == Math.min(good, 10));
		allList.findViewById(R.id.base_list_view_load_more_view).performClick();
		// Load more appends the next page, up to 20 rows or as many as exist.
		waitFor(() -> rows(allList) == Math.min(all, 20));
		assertEquals("评价0", ((EvaluateModel) allList.getItemAtPosition(11)).content);
		View row = allList.getAdapter().getView(11, null, allList);
		// Names are masked as the first three digits, four stars, then the digits from the eighth
		// on; for example, 12345678901 becomes 123****8901.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) row.findViewById(R.id.name)).getText().toString());
		String url = BaseURL.DEFAULT_URL;
		// Nothing listens on port 1 of the loopback, so this one load more fails; the address is
		// restored right after the click, so only the request this click starts sees the failing
		// one.
		BaseURL.DEFAULT_URL = "http://127.0.0.1:1/"; // the network fails for the next page
		allList.findViewById(R.id.base_list_view_load_more_view).performClick();
		BaseURL.DEFAULT_URL = url;
		// Whether or not the load succeeds, the loading footer must hide again.
		waitFor(() -> allList.findViewById(R.id.baseLoadingLayout).getVisibility() == View.GONE);
		// Pull to refresh reloads only the first page, so the list drops back to 10 rows.
		pull(allList);
		waitFor(() -> rows(allList) == 10);
		// A good evaluation added after the tab loaded; refreshing the good tab must show it near
		// the top.
		evaluate("13912340006", 2, "评价11");
		click(tabs, R.id.goodComments);
		pull(goodList);
		waitFor(() -> "评价11".equals(((EvaluateModel) goodList.getItemAtPosition(1)).content));
	}

	@Test
	public void favouritesListPagesOpensOneAndDropsItWhenRemovedThere() throws Exception {
		// Favourites all eight trucks through the server so the list starts from a known set.
		controlLogin();
		for (int id = 3001; id <= 3008; id++) {
			call("add_favorites", "vehicle_id=" + id);
		}
		MainActivity_ main = open(MainActivity_.class, null);
		click(main, R.id.menu_collection);
		FavoritesTruckActivity_ favourites = open(FavoritesTruckActivity_.class, started(main, FavoritesTruckActivity_.class));
		ListView list = favourites.findViewById(R.id.listView);
		// All eight fit on one page, so the next load more brings nothing new and the count stays
		// 8.
		waitFor(() -> rows(list) == 8);
		assertEquals("吴春生", ((CarModel) list.getItemAtPosition(1)).userName);
		list.findViewById(R.id.base_list_view_load_more_view).performClick();
		waitFor(() -> list.findViewById(R.id.baseLoadingLayout).getVisibility() == View.GONE);
		assertEquals(8, rows(list));
		String url = BaseURL.DEFAULT_URL;
		// The server doesn't serve this path, so this pull-up fails; the address is restored at
		// once.
		BaseURL.DEFAULT_URL = url + "offline/"; // the next pull-up fails
		list.findViewById(R.id.base_list_view_load_more_view).performClick();
		BaseURL.DEFAULT_URL = url;
		waitFor(() -> list.findViewById(R.id.baseLoadingLayout).getVisibility() == View.GONE);
		Object first = list.getItemAtPosition(1);
		// onRefresh rebuilds the list with new item objects, which is how the wait tells that the
		// refresh finished.
		favourites.onRefresh();
		waitFor(() -> list.getItemAtPosition(1) != first);
		assertEquals(8, rows(list));
		// Position 2 is truck 3007, so the most recently favourited truck comes first.
		list.performItemClick(null, 2, 0);
		Intent toTruck = started(favourites, TruckDetailsActivity_.class);
		assertEquals(3007L, toTruck.getLongExtra("TRUCK_ID", 0));
		TruckDetailsActivity_ truck = open(TruckDetailsActivity_.class, toTruck);
		waitFor(() -> "粤A8C153".equals(text(truck, R.id.carNum)));
		click(truck, R.id.favoritesImg);
		// Unfavouriting sets the details screen's result code; returnResult hands that result to
		// the favourites screen, which drops the truck and lists seven.
		waitFor(() -> shadowOf(truck).getResultCode() == TruckDetailsActivity.resultCode);
		returnResult(favourites, toTruck, truck);
		waitFor(() -> rows(list) == 7);
		assertEquals("刘国平", ((CarModel) list.getItemAtPosition(3)).userName);
	}

	@Test
	public void scannedDriverCodeOpensHisTruckAndOtherCodesAreRefused() throws Exception {
		MainActivity_ main = open(MainActivity_.class, null);
		click(main, R.id.sao_btn);
		CaptureActivity capture = open(CaptureActivity.class, started(main, CaptureActivity.class));
		// Robolectric doesn't create the preview surface, so the callback is called by hand to
		// open the camera.
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		// A frame without a code is ignored; the next frame holds a number the server doesn't
		// know, which brings the not-found toast.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		shadowOf(camera).invokePreviewCallback(frame(camera, "13800000000"));
		waitToast("未找到该司机");
		// A known driver's number is accepted, and the scanner closes and opens that driver's
		// truck.
		shadowOf(camera).invokePreviewCallback(frame(camera, "13912340002"));
		waitFor(capture::isFinishing);
		TruckDetailsActivity_ truck = open(TruckDetailsActivity_.class, started(capture, TruckDetailsActivity_.class));
		waitFor(() -> "王志强".equals(text(truck, R.id.userName)));
	}

	/** An order of the driver's truck, carried and received through the server's calls, then evaluated. */
	private static void evaluate(String driver, int level, String text) throws Exception {
		// Creates an order sent directly to that driver, then runs it through load, transit,
		// arrive and the user's own receipt, in delivery order, before it is evaluated.
		long id = call("direct_order", "vehicle_mobile=" + driver + "&" + TRIP).getLong("order_id");
		for (String step : new String[] {"_control/load", "_control/transit", "_control/arrive", "ensure_order"}) {
			call(step + "?order_id=" + id, null);
		}
		call("evaluate_order", "order_id=" + id + "&comment_level=" + level + "&comment=" + text);
	}

	/** A 640x480 preview frame (NV21) of a white picture with the QR code of text (none when null) in a corner. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		// The frame follows the camera's preview size rather than fixed numbers.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A 1x1 matrix with no bit set stands for no code, so every pixel ends up white.
		BitMatrix code = text == null ? new BitMatrix(1) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		// NV21 is a full-size Y plane followed by a half-size interleaved VU plane, so 640*480*3/2
		// = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only luminance is written: 0 for dark modules in the top-left corner and 255
				// elsewhere, while the chroma bytes stay 0.
				nv21[y * size.width + x] = x < code.getWidth() && y < code.getHeight() && code.get(x, y) ? 0 : (byte) 255;
			}
		}
		return nv21;
	}

	private static TruckDetailsActivity_ details(long id, String type) {
		TruckDetailsActivity_ truck = open(TruckDetailsActivity_.class, new Intent().putExtra("TRUCK_ID", id).putExtra("order_type", type));
		// The car number stays empty until the server's reply has filled the screen, so that marks
		// the end of the load.
		waitFor(() -> !text(truck, R.id.carNum).isEmpty());
		return truck;
	}

	/** The favourite count the details screen shows (hidden when 0). */
	private static int fans(Activity truck) {
		// A hidden count reads as 0 instead of parsing empty text.
		return truck.findViewById(R.id.favoritesNum).getVisibility() == View.VISIBLE ? Integer.parseInt(text(truck, R.id.favoritesNum)) : 0;
	}

	/** Pulls the list down (its first moves scroll it to the top) and lets go. */
	private static void pull(ListView list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Six moves of 100 pixels each, from y 110 to 610, make a drag of 600 pixels.
		for (int y = 110; y <= 610; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	private static int rows(ListView list) {
		// Returns -1 before an adapter exists, so a wait for a count can't pass early on an empty
		// list; header and footer rows are not counted.
		return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
