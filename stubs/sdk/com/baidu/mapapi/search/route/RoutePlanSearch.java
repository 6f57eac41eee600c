/* Stand-in for the Baidu Map SDK's RoutePlanSearch: a driving route straight through the given nodes,
 * its length the sum of the great-circle distances, answered on the main looper. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.stub.Places;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	/**
	 * The policy is ignored here, while the SDK's ECAR_DIS_FIRST asks for the shortest-distance
	 * road route.
	 */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final List<LatLng> points = new ArrayList<LatLng>();
		points.add(option.mFrom.mLocation);
		if (option.mPassBy != null) {
			for (PlanNode node : option.mPassBy)
				points.add(node.mLocation);
		}
		points.add(option.mTo.mLocation);
		double distance = 0;
		for (int i = 1; i < points.size(); i++) {
			LatLng a = points.get(i - 1), b = points.get(i);
			distance += Places.distance(a.latitude, a.longitude, b.latitude, b.longitude);
		}
		final int meters = (int) Math.round(distance);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
				lines.add(new DrivingRouteLine(points, meters));
				if (mListener != null)
					mListener.onGetDrivingRouteResult(new DrivingRouteResult(lines));
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
