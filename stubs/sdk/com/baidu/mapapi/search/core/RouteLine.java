/* Stand-in for the Baidu Map SDK's RouteLine: the points a route goes through and its length in meters. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
	private final List<LatLng> mPoints;
	private final int mDistance;

	protected RouteLine(List<LatLng> points, int distance) {
		mPoints = points;
		mDistance = distance;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	public int getDistance() {
		return mDistance;
	}
}
