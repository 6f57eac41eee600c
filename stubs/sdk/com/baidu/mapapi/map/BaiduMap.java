/* Stand-in for the Baidu Map SDK's BaiduMap: keeps the map status, the overlays and the marker listener. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mMapStatus = new MapStatus.Builder().build();
	private OnMarkerClickListener mMarkerClickListener;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.mStatus;
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	/**
	 * The listener is only stored and never called here, while the SDK calls it when a marker is
	 * tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public Overlay addOverlay(Overlay overlay) {
		mOverlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void clear() {
		mOverlays.clear();
	}
}
