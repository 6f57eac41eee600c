/*
 * Reads the screen width and height in pixels once, when the class first loads, from the system
 * display metrics, so later changes such as rotation are not reflected.
 */
package com.telremex.app.lib.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** 屏幕参数 */
public class BaseAppConfig {
	public static int phoneWidth;
	public static int phoneHeight;

	static {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		phoneWidth = dm.widthPixels;
		phoneHeight = dm.heightPixels;
	}
}
