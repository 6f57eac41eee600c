/*
 * Reads and writes int and boolean values in the context's default SharedPreferences. The setters
 * use commit(), which writes to disk synchronously on the calling thread, and its success result
 * is dropped.
 */
package com.telremex.cargo.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** SharedPreferences 读写 */
public class PreferenceUtils {

	public static int getPrefInt(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
