/*
 * Lets the user pick a place and returns it to the caller as a LocationModel. With an empty search
 * box it lists saved history for the given address type, and on the first page it puts the current
 * location in front. With text it runs a Baidu POI search in the saved city. Both paths feed
 * refreshListView, which builds, replaces or extends the adapter and sets pull-to-load. The flags
 * isHistory, isClick, isLoadMore and currentPage are shared by text changes, paging callbacks and
 * async results, which read and reset them in turn.
 */
package com.telremex.cargo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.googlecode.androidannotations.annotations.AfterTextChange;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.adapter.SearchCoordsAdapter;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.PlaceControl;
import com.telremex.cargo.db.SearchHistoryDB;
import com.telremex.cargo.json.ParsePlace;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.LocationUtils;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.widget.ClearEditText;
import com.telremex.cargo.widget.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址搜索
 */
@EActivity(R.layout.activity_search_coords)
public class SearchCoordsActivity extends BaseActivity implements
		PullListView.IXListViewListener {
	// 默认起始地址为1
	private String addressType = "1";
	/**
	 * Rows per page, used both as the history query size and as the unit for the pull-to-load
	 * threshold in refreshListView.
	 */
	private final int DEFAULT_PAGE_SIZE = 10;
	private final int DEFAULT_PAGE_NUMBER = 0;

	/**
	 * Zero-based page index: the POI search receives it as is, while the history query adds 1.
	 */
	private int currentPage = DEFAULT_PAGE_NUMBER;

	public static final String ADDRESS_TEXT = "address_text";

	/**
	 * Goes back to page 0 and reruns whichever source is showing; clearing isClick keeps search
	 * from toggling the soft keyboard.
	 */
	@Override
	public void onRefresh() {
		currentPage = 0;
		if (isHistory) {
			new SearchRecordAsynTask().execute(addressType);
		} else {
			isClick = false;
			search();
		}
	}

	/**
	 * isLoadMore is set before the fetch so refreshListView appends rows instead of replacing
	 * them, and the callback knows to stop the load-more indicator.
	 */
	@Override
	public void onLoadMore() {
		isLoadMore = true;
		currentPage++;
		if (isHistory) {
			new SearchRecordAsynTask().execute(addressType);
		} else {
			isClick = false;
			search();
		}
	}

	/**
	 * Reads one page of history rows for the address type passed as params[0] off the UI thread,
	 * then shows them on the UI thread.
	 */
	class SearchRecordAsynTask extends AsyncTask<String, Void, List<LocationModel>> {
		@Override
		protected List<LocationModel> doInBackground(String... params) {
			return SearchHistoryDB.searchRecordByType(currentPage + 1,DEFAULT_PAGE_SIZE, params[0]);
		}

		@Override
		protected void onPostExecute(List<LocationModel> result) {
			// Only the first page gets the extra row built from the saved current location, so it
			// always sits at position 0.
			if (currentPage == 0){
				AppSaveConfig.readAppConfig();
				LocationModel locallm = new LocationModel();
				if (StringUtil.isNotEmpty(AppSaveConfig.nameAddress))
					locallm.name = AppSaveConfig.nameAddress;
				locallm.latitude = AppSaveConfig.latitude;
				locallm.longitude = AppSaveConfig.longitude;
				locallm.address = AppSaveConfig.currentAddress;
				result.add(0,locallm);
			}
			refreshListView(result);
			// Ends whichever indicator started this load and resets isLoadMore so the next load
			// replaces rows again.
			if (isLoadMore){
				isLoadMore = false;
				listView.stopLoadMore();
			}else{
				listView.stopRefresh();
			}

		}
	}
	private InputMethodManager imm;

	@ViewById
	ClearEditText searchEdit;

	public static final String LOCATION_MODEL = "LOCATION_MODEL";
	// 显示地址列表
	@ViewById
	PullListView listView;

	SearchCoordsAdapter mSearchCoordsAdapter;
	PlaceControl mPlaceControl;
	private LocationBroadcastReceiver mLocationBroadcastReceiver;

	@AfterViews
	void initDate() {
		// Registered here and unregistered in onDestroy, so location broadcasts reach this screen
		// only while it exists.
		mLocationBroadcastReceiver = new LocationBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LOCATION_TAG");
		registerReceiver(mLocationBroadcastReceiver, intentFilter);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		searchEdit.setOnKeyListener(mOnKeyListener);
		isHistory = true;
		isClick = true;
		// If the extra is missing, addressType is null and an empty search box shows no history at
		// all.
		addressType = getIntent().getStringExtra("common_address");
		if ("1".equals(addressType)) {
			searchEdit.setHint("输入发货地址");
		}
		String intentText = getIntent().getStringExtra(ADDRESS_TEXT);
		if (StringUtil.isNotEmpty(intentText)) {
			searchEdit.setText(intentText);
			searchEdit.setSelection(intentText.length());
		}
		search();

		// Both pull gestures start off; refreshListView turns pull-to-load on once it has enough
		// rows.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
	}

	@Click
	void baseTopButtLeft() {
		super.scrollToFinishActivity();
	}

	private boolean isClick;
	private boolean isHistory;
	private boolean isLoadMore;
	/**
	 * Every edit restarts at page 0 and searches without touching the keyboard.
	 */
	@AfterTextChange(R.id.searchEdit)
	void afterTextChangedOnSearchEdit(Editable text, TextView view) {
		currentPage = 0;
		isClick = false;
		search();
	}

	/**
	 * Key passed to LoadingView so the POI callback hides the same loader that search showed.
	 */
	final long soleCode = ClassUtils.getSoleCode(SearchCoordsActivity.class);

	/**
	 * isClick is true only when the button itself was pressed, so only then is the keyboard
	 * toggled; it is set back to true so the next button press toggles again. Text with a known
	 * city runs a POI search for currentPage; text without a city starts location instead and
	 * shows no results; empty text loads history.
	 */
	@Click
	void search() {
		EventCount.onEvent(this, "search_button_click_event");
		if (isClick)
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		isClick = true;
		if (null == mPlaceControl) {
			mPlaceControl = new PlaceControl();
		}
		String keywords = searchEdit.getText().toString();
		if (StringUtil.isNotEmpty(keywords)) {
			if (StringUtil.isNotEmpty(AppSaveConfig.city)) {
				isHistory = false;
				mPlaceControl.searchPlacePOI(currentPage, AppSaveConfig.city,
						keywords, poiListener);
				LoadingView.showLoading(this, soleCode);
			} else {
				LocationUtils locationUtil = new LocationUtils(this);
				locationUtil.StartLocation();
			}

		} else {
			if (addressType != null) {
				isHistory = true;
				new SearchRecordAsynTask().execute(addressType);
			}
		}
	}

	/**
	 * 百度地图poi检索回调接口
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

		// 获取POI搜索结果
		@Override
		public void onGetPoiResult(PoiResult result) {
			LoadingView.hideLoading(soleCode);
			// A null result or RESULT_NOT_FOUND takes the else branch below; any other error code
			// still goes through parsing.
			if (result != null
				&& result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				List<LocationModel> lmList = new ArrayList<LocationModel>();
				List<PoiInfo> piinfos = result.getAllPoi();
				if (piinfos != null && piinfos.size() > 0) {
					for (int i = 0; i < piinfos.size(); i++) {
						PoiInfo pInfo = piinfos.get(i);
						LocationModel lm = new LocationModel();
						lm.name = pInfo.name;
						LatLng latLng = pInfo.location;
						// The first POI without coordinates ends the loop, so only the rows before
						// it are shown.
						if (latLng == null)
							break;
						lm.latitude = latLng.latitude;
						lm.longitude = latLng.longitude;
						// Bus-line addresses are blanked, which makes a tap on that row
						// reverse-geocode its coordinates in lazyLoadAddress.
						if (StringUtil.IsBusLines(pInfo.address)) {
							lm.address = "";
						} else {
							lm.address = pInfo.address;
						}
						lmList.add(lm);
					}
					// When no usable rows were built, the list keeps its earlier contents.
					if (lmList != null && lmList.size() > 0) {
						refreshListView(lmList);
					}
				}
				if (isLoadMore){
					isLoadMore = false;
					listView.stopLoadMore();
				}else{
					listView.stopRefresh();
				}
			} else {
				// On an empty or failed POI search, the list is cleared only for a fresh search.
				// During load-more, the rows already shown stay and the load-more ends.
				if (mSearchCoordsAdapter != null && !isLoadMore) {
					mSearchCoordsAdapter.clear();
					listView.setPullLoadEnable(false);
				}
				isLoadMore = false;
				listView.stopLoadMore();
			}
		}

		// 获取POI详情搜索结果
		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {

		}
	};

	View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter on key-down searches as a typed search would; returning false lets the edit
			// text still get the key.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				isClick = false;
				search();
			}
			return false;
		}
	};

	/**
	 * Rows with zero latitude or longitude are ignored. A row with an address finishes at once and
	 * is saved to history; a row without one is geocoded first and then finishes without being
	 * saved.
	 */
	@ItemClick
	void listViewItemClicked(int position) {
		EventCount.onEvent(this, "search_result_item_click_event");
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		LocationModel lm = (LocationModel) listView.getItemAtPosition(position);
		if (lm != null && lm.latitude != 0 && lm.longitude != 0) {
			if (StringUtil.isEmpty(lm.address)) {
				lazyLoadAddress(lm.latitude, lm.longitude, lm);
			} else {
				AddressFinish(lm);
				SearchHistoryDB.saveSearchRecordPosts(lm, addressType);
			}
		}
	}

	/**
	 * Loader and list handler for a text response: parses Baidu place rows, refreshes the list and
	 * stops the matching pull indicator; failures only show a toast.
	 */
	private AsyncHandler handler = new AsyncHandler() {
		final long soleCode = ClassUtils.getSoleCode(SearchCoordsActivity.class);
		@Override
		public void onStart() {
			LoadingView.showLoading(SearchCoordsActivity.this, soleCode);
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.showShort("暂无此地址信息");
		}

		@Override
		public void onSuccess(String content) {
			if (StringUtil.isNotEmpty(content)) {
				List<LocationModel> lmList = new ParsePlace()
						.parseBaiDuResult(content);
				if (lmList != null && lmList.size() > 0) {
					refreshListView(lmList);
				}
			}

			if (isLoadMore){
				isLoadMore = false;
				listView.stopLoadMore();
			}else{
				listView.stopRefresh();
			}
		}
	};

	/**
	 * 懒加载百度地址信息
	 */
	private void lazyLoadAddress(double latitude, double longitude, final LocationModel lm) {
		PlaceControl control = new PlaceControl();
		control.searchPlaceByGeo(latitude, longitude, new AsyncHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				lm.address = "地址不详";
				AddressFinish(lm);
			}
			@Override
			public void onSuccess(String content) {
				if (!StringUtil.isEmpty(content)) {
					lm.address = parseBaiduAddress(content);
				} else {
					lm.address = "地址不详";
				}
				AddressFinish(lm);
			}
		});
	}

	/**
	 * Reads result.formatted_address from the response JSON; a missing key or bad JSON leaves the
	 * fallback text.
	 */
	public String parseBaiduAddress(String jsonStr) {
		String mAddress = "地址不详";
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONObject resultStr = json.getJSONObject("result");
			mAddress = resultStr.get("formatted_address").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mAddress;
	}

	/**
	 * resultCode is the code passed to setResult; callers compare against it.
	 */
	public static final int requestCode = 7;
	public static final int resultCode = 8;

	/**
	 * Reuses the launching intent, adds the chosen model under LOCATION_MODEL and closes the
	 * screen.
	 */
	private void AddressFinish(LocationModel lm) {
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(LOCATION_MODEL, lm);
		intent.putExtras(bundle);
		setResult(resultCode, intent);
		finish();
	}

	/**
	 * A load-more appends to the existing adapter. Otherwise the first call creates the adapter
	 * and hooks up the paging listener, and later calls replace its data. The history flag is
	 * passed to the adapter only on these replacing loads.
	 */
	private void refreshListView(List<LocationModel> lmList) {
		if (lmList != null && !lmList.isEmpty()) {
			if (isLoadMore){
				for(int i=0;i<lmList.size();i++){
					mSearchCoordsAdapter.addItem(lmList.get(i));
				}
				mSearchCoordsAdapter.notifyDataSetChanged();
			}else{
				if (mSearchCoordsAdapter == null) {
					mSearchCoordsAdapter = new SearchCoordsAdapter(
							SearchCoordsActivity.this, lmList, addressType);
					listView.setAdapter(mSearchCoordsAdapter);
					listView.setXListViewListener(this);
					listView.setPullLoadEnable(true);
				} else {
					mSearchCoordsAdapter.refreshData(lmList);
					listView.stopRefresh();
				}
				mSearchCoordsAdapter.changeHistory(isHistory);
			}
			int count = 0;
			// Page 0 gives a threshold of 10, page 1 gives 20 and page 3 gives 40. Pull-to-load
			// stays on only while the adapter holds at least that many rows. On history page 0 the
			// prepended location entry counts toward this total.
			if (currentPage == 0)count = DEFAULT_PAGE_SIZE;
			else if (currentPage>0)count = (currentPage + 1) * DEFAULT_PAGE_SIZE;
			if (mSearchCoordsAdapter.getCount()<count){
				listView.setPullLoadEnable(false);
			}else
				listView.setPullLoadEnable(true);

		} else {
			// An empty page clears the list only for a fresh load, so a load-more that returns
			// nothing keeps the rows already shown.
			if (mSearchCoordsAdapter != null
					&& mSearchCoordsAdapter.getCount() > 0 && !isLoadMore) {
				mSearchCoordsAdapter.clear();
			}
		}
	}

	/**
	 * On each LOCATION_TAG broadcast it rereads the saved config. If it has an address, row 0,
	 * which holds the location entry on a first history page, is replaced with the current
	 * location. Otherwise the adapter animation is stopped and a toast reports that the location
	 * could not be found.
	 */
	private class LocationBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppSaveConfig.readAppConfig();
			if (StringUtil.isNotEmpty(AppSaveConfig.currentAddress)){
				AppSaveConfig.readAppConfig();
				LocationModel locallm = new LocationModel();
				if (StringUtil.isNotEmpty(AppSaveConfig.nameAddress))
					locallm.name = AppSaveConfig.nameAddress;
				locallm.latitude = AppSaveConfig.latitude;
				locallm.longitude = AppSaveConfig.longitude;
				locallm.address = AppSaveConfig.currentAddress;
				
				if (null!=mSearchCoordsAdapter){
					mSearchCoordsAdapter.stopAnimation();
					mSearchCoordsAdapter.replaceItem(0,locallm);
					mSearchCoordsAdapter.notifyDataSetChanged();
				}
			}else{
				if (null!=mSearchCoordsAdapter){
					mSearchCoordsAdapter.stopAnimation();
				}
				ToastUtil.showShort("无法获取当前位置");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in initDate; the null check covers a destroy before views were
		// set up.
		if (mLocationBroadcastReceiver != null) {
			unregisterReceiver(mLocationBroadcastReceiver);
		}

	}

}
