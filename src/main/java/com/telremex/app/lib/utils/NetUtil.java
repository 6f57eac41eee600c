/*
 * Checks through the system connectivity service whether the device has a connected network.
 */
package com.telremex.app.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络工具 */
public class NetUtil {

	/** 是否有可用网络 */
	public static boolean getNetCanAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null info and counts as unavailable, as does a network that
		// exists but is not connected.
		return info != null && info.isConnected();
	}
}
