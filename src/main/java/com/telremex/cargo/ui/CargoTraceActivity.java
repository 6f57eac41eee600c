/*
 * Shows an order's trace on a map. initDate reads the order ID, car type and status from the
 * intent. If any is zero or the status is 1 or 2, it shows a toast and finishes; otherwise it
 * requests the trace through TradeControl with handler. On success, the parsed points go to show,
 * which centres the map on the first point and starts a driving-route search from the first point
 * to the last, passing through the points between. onGetDrivingRouteResult draws the first route
 * with an overlay whose start and end markers come from takeStartMarker and takeTerminalMarker.
 * Those descriptors are kept so onDestroy can recycle them, together with the map view and the
 * search.
 */
package com.telremex.cargo.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.TradeControl;
import com.telremex.cargo.json.ParseApp;
import com.telremex.cargo.json.ParseTruck;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.LogUtil;
import com.telremex.cargo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 货物跟踪
 * 
 */

@EActivity(R.layout.activity_cargo_trace)
public class CargoTraceActivity extends BaseActivity implements OnGetRoutePlanResultListener {

	@ViewById
	TextView baseTopText;
	@ViewById
	MapView mMapView;

	private BaiduMap mBaiduMap;

	/**
	 * Set by show to the first trace point and used as the map centre.
	 */
	private LatLng originGP; // 起点位置，作为地图中心

	// 起、终点图标
	private BitmapDescriptor mStartBitmap;
	/**
	 * Most recent descriptor made by takeTerminalMarker, recycled in onDestroy.
	 */
	private BitmapDescriptor mEndBitmap = null;

	// 搜索相关
	private RoutePlanSearch mSearch = null; // 搜索模块
	/**
	 * First route line of the latest successful driving search.
	 */
	private RouteLine route = null;// 路线

	private long orderID;// 订单ID
	private int carTypeID;// 车型ID
	private int orderStatus;// 订单状态

	/**
	 * onStart and onFinish wrap the request with a loading view keyed by this class's sole code.
	 */
	private AsyncHandler handler = new AsyncHandler() {

		final long soleCode = ClassUtils.getSoleCode(CargoTraceActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(CargoTraceActivity.this, soleCode);
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.netError();
		}

		@Override
		public void onSuccess(String content) {
			// The server's prompt is shown whether or not the call succeeded.
			ToastUtil.showShort(ParseApp.parseServerPrompt(content));
			if (ParseApp.isServerSucc(content)) {
				List<LocationModel> lmList = new ParseTruck()
						.parseCargoTrace(content);
				// A null or empty trace is only logged, and the map stays unchanged.
				if (lmList != null && lmList.size() > 0) {
					show(lmList);
				} else {
					LogUtil.doServerBackNull();
				}
			}
		}

	};

	@AfterViews
	void initDate() {
		baseTopText.setText("货物跟踪");
		mBaiduMap = mMapView.getMap();
		// The search and its listener must exist before the trace request, because show calls
		// drivingSearch.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);

		// Missing extras default to 0, which the check below rejects.
		orderID = getIntent().getLongExtra("PARAM_ORDER_ID", 0);
		carTypeID = getIntent().getIntExtra("PARAM_CARTYPE_ID", 0);
		orderStatus = getIntent().getIntExtra("PARAM_ORDER_STATUS", 0);

		// Status 2 is rejected here, while status 3 passes and later switches the end icon.
		if (0 == orderID || carTypeID == 0 || orderStatus == 0 
		|| orderStatus == 1 
		|| orderStatus == 2) {
			ToastUtil.showShort("未获取该货物轨迹");
			this.finish();
		}else {
			new TradeControl().cargoTrace(orderID, handler);
		}
	}
	@Click
	void baseTopButtLeft() {
		// Uses the swipe-back scroll-out from BaseActivity instead of a plain finish.
		super.scrollToFinishActivity();
	}

	private void show(List<LocationModel> lmList) {
		List<PlanNode> linePoints = new ArrayList<PlanNode>();
		PlanNode stNode = null;
		PlanNode enNode = null;
		if (lmList == null || lmList.size() == 0)
			return;
		// With four points, the first is the start, the last is the end and the two in between
		// become pass-by nodes; with a single point, start and end are the same node and there are
		// no pass-by nodes.
		for (int i = 0; i < lmList.size(); i++) {
			LatLng gp = new LatLng(lmList.get(i).latitude,
					lmList.get(i).longitude);
			PlanNode tempNode = PlanNode.withLocation(gp);
			// 起终点添加
			if (lmList.size() > 1) {
				/** 第一个点为起点 */
				if (i == 0) {
					originGP = gp;
					stNode = tempNode;
					/** 最后一个点为终点 */
				} else if (i == lmList.size() - 1) {
					enNode = tempNode;
				} else {
					linePoints.add(tempNode);
				}
			} else if(lmList.size() == 1){
				originGP = gp;
				stNode = tempNode;
				enNode = tempNode;
			}
		}
		
		// Centres the map at zoom 14 on the first point before the route result arrives.
		MapStatus mapStatus = new MapStatus.Builder().target(originGP).zoom(14).build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mapStatusUpdate);
		/** 绘制起终点标记 和路线 */
		DrivingRoutePlanOption driveLineOpt = new DrivingRoutePlanOption();
		driveLineOpt.from(stNode);
		driveLineOpt.to(enNode);
		driveLineOpt.passBy(linePoints);
		/** 驾车策略：距离优先 */
		driveLineOpt.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
		// 搜索路线
		mSearch.drivingSearch(driveLineOpt);
	}

	@Override
	protected void onDestroy() {
		// Releases the map view, the marker bitmaps and the search before super.onDestroy.
		if (mMapView != null)
			mMapView.onDestroy();
		// 释放图片资源
		if (mStartBitmap != null)
			mStartBitmap.recycle();
		if (mEndBitmap != null)
			mEndBitmap.recycle();
		// 释放search所占资源
		if (mSearch != null)
			mSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Map view lifecycle follows the activity's pause and resume.
		if (mMapView != null)
			mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null)
			mMapView.onResume();

	}

	/**
	 * Each call decodes a new bitmap and replaces the reference that onDestroy recycles.
	 */
	public BitmapDescriptor takeStartMarker() {
		BitmapDescriptor mMarker = null;
		Bitmap startDrawable = BitmapFactory.decodeResource(getResources(),
				R.drawable.trace_start);
		mMarker = BitmapDescriptorFactory.fromBitmap(startDrawable);
		mStartBitmap = mMarker;
		return mMarker;
	}

	public BitmapDescriptor takeTerminalMarker() {
		BitmapDescriptor mMarker = null;
		Bitmap endDrawable = BitmapFactory.decodeResource(getResources(),
				R.drawable.trace_end);
		// For order status 3, the end marker is replaced with the truck icon.
		if (orderStatus == 3) {
			endDrawable = BitmapFactory.decodeResource(getResources(),
					R.drawable.map_small_truck);
		}
		mMarker = BitmapDescriptorFactory.fromBitmap(endDrawable);
		mEndBitmap = mMarker;
		return mMarker;
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// The toast covers a null result or any search error; drawing happens only in the success
		// branch below.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 未找到结果
			ToastUtil.showShort("抱歉，未找到结果。");
		}

		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first route line is used, even when several are returned.
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			// Marker clicks on the map are passed to the overlay.
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			// 在地图上绘制DrivingRouteOverlay
			overlay.addToMap();

		}

	}

	/**
	 * Supplies this activity's own icons as the route's start and end markers.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return takeStartMarker();
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return takeTerminalMarker();
		}
	}

	/**
	 * Only driving searches are started here, so the transit and walking callbacks do nothing.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}
}
