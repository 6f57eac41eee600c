/*
 * Robolectric tests for the saved-line, common-address and address-search screens, run against the
 * stub server. Each test first sets up server data through call(), logs the app in with login
 * where the test needs it, then opens a screen with open() and polls with waitFor until its
 * asynchronous load shows. Screen-to-screen steps are checked by reading the launched intent with
 * started() and sending the finished screen back with returnResult(). call() keeps its own session
 * cookie in mCookie, apart from the app's, so newUser() must run before any call that needs a
 * user. route() and order() build the JSON payloads for lines and find-car requests.
 */
package com.telremex.cargo.ui.line;

import static com.telremex.cargo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.stub.Places;
import com.telremex.cargo.TestSupport;
import com.telremex.cargo.db.SearchHistoryDB;
import com.telremex.cargo.model.CommonlyUsedLineModel;
import com.telremex.cargo.model.FindCarModel;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.ui.ComputeFreightActivity_;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.SearchCoordsActivity_;
import com.telremex.cargo.ui.account.AccountActivity_;
import com.telremex.cargo.ui.dialog.TwoButtonPopDialog;
import com.telremex.cargo.ui.findcar.AddDestinationInfoActivity_;
import com.telremex.cargo.ui.setting.CommonAddressActivity_;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.PreferenceUtils;
import com.telremex.cargo.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Saved lines, common addresses and the address search history. */
@RunWith(RobolectricTestRunner.class)
public class LineTest {
	/**
	 * Pickup text the order and line screens fill in by themselves. Tests wait for it before
	 * clicking, so that a click does not race that first fill.
	 */
	private static final String HERE = "广东省深圳市南山区粤海街道高新南一道";
	/**
	 * Session cookie for call(), set from the last Set-Cookie response header. It stays null until
	 * newUser() logs in, so calls made before then carry no session.
	 */
	private String mCookie;

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@Test
	public void linesAreListedDeletedAndPickedForTheOrder() throws Exception {
		// newUser() already gives call() a session for this phone; login then signs the app in as
		// the same user, so both sides see the same lines.
		login(newUser(), "abc123");
		// An empty favoraddress_id makes the server create a new line. The first line has one
		// destination and the second has two, so the two rows can be told apart after one is
		// deleted.
		call("edit_favoraddress", "favoraddress_id=&address_name=到北站&add_json=" + route("深圳科技园", "深圳北站"));
		call("edit_favoraddress", "favoraddress_id=&address_name=到会展&add_json=" + route("华强北商业街", "世界之窗", "深圳会展中心"));
		AddAddressActivity_ add = open(AddAddressActivity_.class, new Intent().putExtra("OrderModel", new FindCarModel()));
		waitFor(() -> HERE.equals(text(add, R.id.fromAddress)));
		click(add, R.id.selectlinelayout);
		Intent toLines = started(add, CommonlyUsedLineActivity_.class);
		CommonlyUsedLineActivity_ lines = open(CommonlyUsedLineActivity_.class, toLines);
		ListView list = lines.findViewById(R.id.listView);
		// The list holds two rows besides the lines, so two lines give a count of 4 and the first
		// line sits at position 1.
		waitFor(() -> list.getCount() == 4);
		// Binding position 1 onto the view built for position 2 checks that a recycled row's
		// delete button acts on the line now bound to it, not on the line it was first built for.
		list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list).findViewById(R.id.delete).performClick();
		waitFor(() -> list.getCount() == 3);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		View row = list.getAdapter().getView(1, null, list);
		// The row left is the three-stop line: one pickup plus two destinations, with the last
		// stop shown as its end.
		assertEquals("2个目的地", text(row, R.id.destination_num));
		assertEquals("终点:" + place("深圳会展中心").getString("address"), text(row, R.id.end_address));
		list.performItemClick(row, 1, 0);
		returnResult(add, toLines, lines);
		// Picking the line puts its first stop into the pickup field and its other stops into the
		// destination list, so the destination list counts 2.
		waitFor(() -> place("华强北商业街").optString("address").equals(text(add, R.id.fromAddress)));
		assertEquals(2, ((ListView) add.findViewById(R.id.to_address_listview)).getCount());
		click(add, R.id.send);
		FindCarModel order = (FindCarModel) started(add, ComputeFreightActivity_.class).getSerializableExtra("OrderModel");
		// Only one line is left, so the first entry of favoraddress_list is the line that was
		// picked, and the order must carry its id.
		String id = call("favoraddress_list", "").getJSONArray("data").getJSONObject(0).getString("favoraddress_id");
		assertEquals(id, order.addressId);
		assertEquals("世界之窗", order.toAddressList.get(0).locationModel.name);
		ListView to = add.findViewById(R.id.to_address_listview);
		// Same recycled-row check for the destination list: deleting through the view rebound to
		// position 1 removes the second stop and leaves the first.
		View reused = to.getAdapter().getView(1, to.getAdapter().getView(0, null, to), to);
		assertEquals("深圳会展中心", text(reused, R.id.toAddressName));
		reused.findViewById(R.id.delete).performClick();
		assertEquals("世界之窗", text(to.getAdapter().getView(0, null, to), R.id.toAddressName));
	}

	@Test
	public void lineIsAddedAndEditedWithItsAddressesAndRefusedWithoutThem() throws Exception {
		login(newUser(), "abc123");
		CommonlyUsedLineActivity_ lines = open(CommonlyUsedLineActivity_.class, new Intent());
		// A new user has no lines, so the empty-state view shows before anything is added.
		waitFor(() -> lines.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
		click(lines, R.id.add);
		Intent toEdit = started(lines, EditAddressActivity_.class);
		EditAddressActivity_ edit = open(EditAddressActivity_.class, toEdit);
		waitFor(() -> HERE.equals(text(edit, R.id.fromAddress)));
		// Sending checks the line name before the destinations, so the name-missing toast comes
		// first and the address toast comes only once a name is set.
		click(edit, R.id.send);
		assertEquals("填写路线名称更方便管理哦~", ShadowToast.getTextOfLatestToast());
		((TextView) edit.findViewById(R.id.lineName)).setText("去世界之窗");
		click(edit, R.id.send);
		assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());
		addDestination(edit, 0, "世界之窗", null, null);
		click(edit, R.id.send);
		waitFor(edit::isFinishing);
		returnResult(lines, toEdit, edit);
		ListView list = lines.findViewById(R.id.listView);
		// One line plus the list's two extra rows gives 3.
		waitFor(() -> list.getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("终点:" + place("世界之窗").getString("address"), text(row, R.id.end_address));

		// The details button reopens the saved line for editing. Sending it again renames the line
		// in place, so the count stays 3.
		row.findViewById(R.id.details_btn).performClick();
		toEdit = started(lines, EditAddressActivity_.class);
		EditAddressActivity_ again = open(EditAddressActivity_.class, toEdit);
		waitFor(() -> HERE.equals(text(again, R.id.fromAddress)));
		((TextView) again.findViewById(R.id.lineName)).setText("世界之窗线");
		click(again, R.id.send);
		waitFor(again::isFinishing);
		returnResult(lines, toEdit, again);
		waitFor(() -> "世界之窗线".equals(text(list.getAdapter().getView(1, null, list), R.id.line_name)));
		assertEquals(3, list.getCount());
	}

	@Test
	public void lineWhoseDetailsFailTakesANewRowAndPickup() throws Exception {
		login(newUser(), "abc123");
		CommonlyUsedLineModel gone = new CommonlyUsedLineModel();
		// The server holds no line with id 0, so loading its details fails with the not-found
		// toast. The screen must still let a destination row be added and a pickup be chosen.
		gone.id = "0";
		gone.lineName = "已删除的线路";
		EditAddressActivity_ edit = open(EditAddressActivity_.class, new Intent().putExtra("Line", gone));
		waitToast("线路不存在");
		click(edit, R.id.addadress);
		// The failed load left the destination list empty, so one add click gives exactly one row.
		assertEquals(1, ((ListView) edit.findViewById(R.id.to_address_listview)).getCount());
		click(edit, R.id.fromAddressLayout);
		Intent toPickup = started(edit, AddDestinationInfoActivity_.class);
		AddDestinationInfoActivity_ pickup = open(AddDestinationInfoActivity_.class, toPickup);
		click(pickup, R.id.toAddressLayout);
		Intent toSearch = started(pickup, SearchCoordsActivity_.class);
		SearchCoordsActivity_ search = open(SearchCoordsActivity_.class, toSearch);
		ListView found = search.findViewById(R.id.listView);
		((TextView) search.findViewById(R.id.searchEdit)).setText("深圳北站");
		// The search is clicked only once AppSaveConfig.city is non-empty, so it does not run
		// before the city is known.
		waitFor(() -> StringUtil.isNotEmpty(AppSaveConfig.city));
		click(search, R.id.search);
		waitFor(() -> row(found, "深圳北站") > 0);
		found.performItemClick(null, row(found, "深圳北站"), 0);
		returnResult(pickup, toSearch, search);
		click(pickup, R.id.confirm_btn);
		returnResult(edit, toPickup, pickup);
		assertEquals("深圳北站", text(edit, R.id.fromAddressName));
	}

	@Test
	public void commonAddressesComeFromTheOrdersAndOneIsSwipedAway() throws Exception {
		login(newUser(), "abc123");
		// Pickups: the tech-park stop is used twice and the other once; destinations: the
		// north-station stop is used three times and the other once. So each tab has two distinct
		// rows, and the most-used stop comes first.
		order("深圳科技园", "深圳北站");
		order("深圳科技园", "世界之窗", "深圳北站");
		order("华强北商业街", "深圳北站");
		CommonAddressActivity_ common = open(CommonAddressActivity_.class, new Intent());
		// tab() returns an empty stand-alone list while the fragment has no view yet, so this wait
		// keeps polling instead of throwing.
		waitFor(() -> tab(common, 0).getChildCount() == 2);
		ListView from = tab(common, 0), to = tab(common, 1);
		// Each row shows the full address, a space, then the short name.
		assertEquals(place("深圳科技园").getString("address") + " 深圳科技园", text(from.getChildAt(0), R.id.address));
		// Switching to the destination tab is what loads its list, so its count is waited for
		// separately.
		click(common, R.id.consigneeAddress);
		waitFor(() -> to.getChildCount() == 2);
		assertEquals(place("深圳北站").getString("address") + " 深圳北站", text(to.getChildAt(0), R.id.address));
		View row = to.getChildAt(1);
		// The left swipe uncovers the row's back layer, which holds the remove button.
		swipeLeft(to, row);
		assertEquals(View.VISIBLE, row.findViewById(R.id.back).getVisibility());
		row.findViewById(R.id.remove).performClick();
		waitToast("删除成功");
		waitFor(() -> to.getChildCount() == 1);
		JSONArray left = call("load_common_address", "").getJSONObject("data").getJSONArray("to");
		assertEquals(1, left.length());
		// The one destination left is the one counted three times, which shows the swiped row was
		// the stop used once.
		assertEquals(3, left.getJSONObject(0).getInt("count"));
	}

	@Test
	public void commonAddressesAreShownAgainOnARecreatedScreen() throws Exception {
		login(newUser(), "abc123");
		order("深圳科技园", "深圳北站");
		ActivityController<CommonAddressActivity_> screen = Robolectric.buildActivity(CommonAddressActivity_.class).setup();
		waitFor(() -> tab(screen.get(), 0).getChildCount() == 1);
		// recreate() builds a new activity instance, so screen.get() is read again after it. The
		// list must load again on the new instance.
		screen.recreate();
		waitFor(() -> tab(screen.get(), 0).getChildCount() == 1);
	}

	@Test
	public void historyIsFilledAtLoginSearchedDeletedAndClearedAtLogout() throws Exception {
		String phone = newUser();
		// The orders are placed through call()'s session before the app logs in. History of type
		// "2" then comes only from what the login step fetches.
		order("深圳科技园", "深圳北站");
		order("深圳科技园", "深圳北站", "世界之窗");
		login(phone, "abc123");
		waitFor(() -> PreferenceUtils.getPrefInt(RuntimeEnvironment.getApplication(), "status_logined", 0) == 1);
		SearchCoordsActivity_ search = open(SearchCoordsActivity_.class, new Intent().putExtra("common_address", "2"));
		ListView list = search.findViewById(R.id.listView);
		// Two history rows plus the list's three fixed rows gives 5. History starts at position 2,
		// ordered by use, so the station used twice comes before the stop used once.
		waitFor(() -> list.getCount() == 5);
		assertEquals("深圳北站", name(list, 2));
		assertEquals("世界之窗", name(list, 3));
		// Deleting a history row also removes it from the server's common destinations, which
		// leaves one entry there.
		list.getAdapter().getView(3, null, list).findViewById(R.id.cleanLayout).performClick();
		waitFor(() -> list.getCount() == 4);
		assertEquals(1, call("load_common_address", "").getJSONObject("data").getJSONArray("to").length());

		((TextView) search.findViewById(R.id.searchEdit)).setText("海岸城");
		waitFor(() -> StringUtil.isNotEmpty(AppSaveConfig.city));
		click(search, R.id.search);
		waitFor(() -> "海岸城购物中心".equals(name(list, 1)));
		// Picking a search result closes the screen at once and records the place. On the next
		// open it is the newest history row, at position 2.
		list.performItemClick(null, 1, 0);
		assertTrue(search.isFinishing());
		SearchCoordsActivity_ searchAgain = open(SearchCoordsActivity_.class, new Intent().putExtra("common_address", "2"));
		ListView again = searchAgain.findViewById(R.id.listView);
		waitFor(() -> again.getCount() == 5);
		assertEquals("海岸城购物中心", name(again, 2));
		// a row deleted after the search box was cleared, the history loaded anew, leaves the list
		type(searchAgain, R.id.searchEdit, "盐田");
		waitFor(() -> "盐田港".equals(name(again, 1)));
		type(searchAgain, R.id.searchEdit, "");
		waitFor(() -> "海岸城购物中心".equals(name(again, 2)));
		// Position 3 is now the station row. Deleting it takes the list from 5 rows to 4.
		again.getAdapter().getView(3, null, again).findViewById(R.id.cleanLayout).performClick();
		waitFor(() -> again.getCount() == 4);

		AccountActivity_ account = open(AccountActivity_.class, new Intent());
		click(account, R.id.exit);
		// Confirming logout must empty the local history of type "2".
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> SearchHistoryDB.searchRecordCountByType("2") == 0);
	}

	@Test
	public void searchPagedPastItsEndIsReplacedByTheNextSearch() {
		SearchCoordsActivity_ search = open(SearchCoordsActivity_.class, new Intent().putExtra("common_address", "2"));
		ListView list = search.findViewById(R.id.listView);
		((TextView) search.findViewById(R.id.searchEdit)).setText("深圳");
		waitFor(() -> StringUtil.isNotEmpty(AppSaveConfig.city));
		click(search, R.id.search);
		// A first page of results fills 12 rows, and a second page adds two more, up to 14.
		waitFor(() -> list.getCount() == 12);
		search.onLoadMore();
		waitFor(() -> list.getCount() == 14);
		search.onLoadMore(); // nothing after the last page
		((TextView) search.findViewById(R.id.searchEdit)).setText("海岸城");
		waitFor(() -> "海岸城购物中心".equals(name(list, 1)));
		assertEquals(3, list.getCount());
	}

	@Test
	public void historyPagesOnWithoutRepeatsAndKeepsItsRowsOnRefresh() {
		List<LocationModel> used = new ArrayList<>();
		// Twelve history entries are more than one page. With three fixed rows, the first page
		// shows 10 of them (13 rows) and the next page shows the last 2 (15 rows).
		for (JSONObject p : Places.all().subList(0, 12)) {
			LocationModel lm = new LocationModel();
			lm.name = p.optString("name");
			lm.address = p.optString("address");
			lm.latitude = p.optDouble("lat");
			lm.longitude = p.optDouble("lng");
			used.add(lm);
		}
		SearchHistoryDB.insertData(used, "2");
		SearchCoordsActivity_ search = open(SearchCoordsActivity_.class, new Intent().putExtra("common_address", "2"));
		ListView list = search.findViewById(R.id.listView);
		waitFor(() -> list.getCount() == 13);
		search.onLoadMore();
		waitFor(() -> list.getCount() == 15);
		// Each entry appears once, in insertion order, from position 2 to 13, so the second page
		// repeats no row of the first.
		for (int i = 0; i < 12; i++) {
			assertEquals(used.get(i).name, name(list, i + 2));
		}
		search.onRefresh();
		waitFor(() -> list.getCount() == 13);
		// Refresh goes back to the first page only. The tenth entry is still at position 11, so
		// the rows keep their order.
		assertEquals(used.get(9).name, name(list, 11));
	}

	@Test
	public void historyRowDeletedLoggedOutAsksForTheLogin() {
		LocationModel lm = new LocationModel();
		lm.name = "世界之窗";
		lm.address = place("世界之窗").optString("address");
		SearchHistoryDB.insertData(new ArrayList<>(List.of(lm)), "2");
		SearchCoordsActivity_ search = open(SearchCoordsActivity_.class, new Intent().putExtra("common_address", "2"));
		ListView list = search.findViewById(R.id.listView);
		waitFor(() -> list.getCount() == 4);
		list.getAdapter().getView(2, null, list).findViewById(R.id.cleanLayout).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwoButtonPopDialog);
	}

	/** The list of the common address tab (0 pickups, 1 destinations). */
	private static ListView tab(CommonAddressActivity_ screen, int position) {
		ViewPager pager = screen.findViewById(R.id.mViewPager);
		// getItem(position) is read for its view, which is null until the fragment has built it.
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
		// An empty new ListView stands in while the page has no view, so callers' child counts
		// read 0 and their waits keep polling.
		return page == null ? new ListView(screen) : (ListView) page.findViewById(R.id.list);
	}

	private static void swipeLeft(ListView list, View row) {
		// The touch starts at 80% of the row's width, halfway down the row, and moves 150 px left
		// over 100 ms, then lifts.
		float x = row.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 150, y, 0));
	}

	private static String name(ListView list, int position) {
		// Out-of-range positions and rows that are not LocationModel, such as the fixed rows, give
		// null. A waitFor comparing a literal with equals then stays false instead of throwing.
		Object item = position < list.getCount() ? list.getItemAtPosition(position) : null;
		return item instanceof LocationModel ? ((LocationModel) item).name : null;
	}

	/** add_json of a line as EditAddressActivity sends it: the pickup (index 0), then the destinations. */
	private static String route(String... names) throws Exception {
		// Each stop carries its position as a string "index", so route(A, B) gives
		// [{"index":"0",…A}, {"index":"1",…B}]. The result is URL-encoded because it is sent as a
		// form value.
		JSONArray route = new JSONArray();
		for (int i = 0; i < names.length; i++) {
			JSONObject p = place(names[i]);
			route.put(new JSONObject().put("index", "" + i).put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng"))
					.put("address", p.getString("address")).put("shotAddress", names[i]));
		}
		return URLEncoder.encode(route.toString(), "UTF-8");
	}

	/** A find-car request of the user (TEXT_ORDER as the app sends it). */
	private void order(String from, String... to) throws Exception {
		// Stops here use the keys addr and shortAddr, unlike route()'s address and shotAddress.
		JSONArray stops = new JSONArray();
		for (String name : to) {
			JSONObject p = place(name);
			stops.put(new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng"))
					.put("addr", p.getString("address")).put("shortAddr", name));
		}
		JSONObject p = place(from);
		// The posted form fixes need_model, reference_price and send_time for every request.
		call("text_order", "need_model=1&reference_price=100&send_time=1800&from_latitude=" + p.getDouble("lat")
				+ "&from_longitude=" + p.getDouble("lng") + "&from_address=" + p.getString("address")
				+ "&from_short_address=" + from + "&to_address_list=" + URLEncoder.encode(stops.toString(), "UTF-8"));
	}

	/** Registers a fresh user through the server's calls and keeps a session of it for call(). */
	private String newUser() throws Exception {
		String phone = TestSupport.newUser("abc123");
		// Logging in through call() stores the session cookie, so every later call() acts as this
		// user.
		call("login", "username=" + phone + "&password=abc123");
		return phone;
	}

	/** POSTs a form (GET when null) to the stub server with this test's own session. */
	private JSONObject call(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().getBaseUrl() + path).openConnection();
		// The cookie is sent only once a response has set one; earlier requests go without a
		// session.
		if (mCookie != null) {
			c.setRequestProperty("Cookie", mCookie);
		}
		if (form != null) {
			// A non-null form turns the request into a POST; an empty string still posts an empty
			// body.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws for an error status, so a failing server call fails the test here.
		try (InputStream in = c.getInputStream()) {
			if (c.getHeaderField("Set-Cookie") != null) {
				// Only the name=value part before the first ';' is kept; the cookie's attributes
				// are dropped.
				mCookie = c.getHeaderField("Set-Cookie").split(";")[0];
			}
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
