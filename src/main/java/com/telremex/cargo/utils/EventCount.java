/*
 * Forwards each analytics call unchanged to the Umeng MobclickAgent, so callers depend on this
 * class rather than on the library directly.
 */
package com.telremex.cargo.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventCount {

	public static void onEvent(Context context, String type, String eventTag) {
		MobclickAgent.onEvent(context, type, eventTag);
	}

	public static void onEvent(Context context, String type) {
		MobclickAgent.onEvent(context, type);
	}

	public static void onEvent(Context context, String type,
			HashMap<String, String> mHashMap) {
		MobclickAgent.onEvent(context, type, mHashMap);
	}

	/**
	 * Starts a timed event, which is closed by onEventEnd with the same type and, if one was
	 * given, the same eventTag.
	 */
	public static void onEventBegin(Context context, String type, String eventTag) {
		MobclickAgent.onEventBegin(context, type, eventTag);
	}

	public static void onEventBegin(Context context, String type) {
		MobclickAgent.onEventBegin(context, type);
	}

	public static void onEventEnd(Context context, String type, String eventTag) {
		MobclickAgent.onEventEnd(context, type, eventTag);
	}

	public static void onEventEnd(Context context, String type) {
		MobclickAgent.onEventEnd(context, type);
	}

	/**
	 * number is the numeric value recorded for this event alongside the map of attributes.
	 */
	public static void onEventValue(Context context, String type,
			Map<String, String> map, int number) {
		MobclickAgent.onEventValue(context, type, map, number);
	}
}
