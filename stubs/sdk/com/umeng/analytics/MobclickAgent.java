/* Stand-in for the Umeng analytics SDK's MobclickAgent: events are not recorded or sent anywhere;
   no online parameters are fetched, so every parameter reads as empty. */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onEventBegin(Context context, String eventId) {
	}

	public static void onEventBegin(Context context, String eventId, String label) {
	}

	public static void onEventEnd(Context context, String eventId) {
	}

	public static void onEventEnd(Context context, String eventId, String label) {
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
