package com.telremex.cargo.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.telremex.cargo.net.async.PersistentCookieStore;

/** 运行时配置 */
public class AppConfig {
	public static int phoneWidth;
	public static int phoneHeight;
	public static float phoneDensity;

	/** 验证码倒计时显示时长(ms) */
	public static int SHOW_GET_AUTH_CODE_TIME = 60 * 1000;
	/** 再次获取验证码的间隔(ms) */
	public static int GET_AUTH_CODE_TIME = 60 * 1000;

	static {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		phoneWidth = dm.widthPixels;
		phoneHeight = dm.heightPixels;
		phoneDensity = dm.density;
	}

	/** 是否已登录(Cookie 中有 SFCSESSID) */
	public static boolean isLogined() {
		return StringUtil.isNotEmpty(PersistentCookieStore.getCargoSESSIONID());
	}
}
