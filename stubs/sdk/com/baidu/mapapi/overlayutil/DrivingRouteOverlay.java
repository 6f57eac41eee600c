/* Stand-in for the Baidu Map SDK demo's DrivingRouteOverlay: puts a route's line and its start and end markers on a BaiduMap. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap mBaiduMap;
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	public void addToMap() {
		if (mRouteLine == null)
			return;
		List<LatLng> points = mRouteLine.getPoints();
		mBaiduMap.addOverlay(new Polyline(points));
		mBaiduMap.addOverlay(new Marker(points.get(0), getStartMarker()));
		mBaiduMap.addOverlay(new Marker(points.get(points.size() - 1), getTerminalMarker()));
	}

	/**
	 * A null icon here leaves the start marker without an icon, while the SDK demo falls back to
	 * its own start and end icons.
	 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
