/* Stand-in for the Baidu Map SDK's MapStatusUpdate: a new map status to apply. */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
	final MapStatus mStatus;

	MapStatusUpdate(MapStatus status) {
		mStatus = status;
	}
}
