/* Stand-in for the Baidu Map SDK's CloudManager: the app sends a local search without registering any
 * result listener, so a search is only accepted (a query and a region given) and nothing is reported. */
package com.baidu.mapapi.cloud;

public class CloudManager {
	private static final CloudManager INSTANCE = new CloudManager();

	public static CloudManager getInstance() {
		return INSTANCE;
	}

	public boolean localSearch(LocalSearchInfo info) {
		return info.q != null && info.q.length() > 0 && info.region != null && info.region.length() > 0;
	}
}
