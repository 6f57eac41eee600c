package com.telremex.cargo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telremex.cargo.base.BaseApplication;

/** 需要保存的应用配置 */
public class AppSaveConfig {
	private static final String PREFS_NAME = "app_save_config";

	public static double latitude;
	public static double longitude;
	public static String currentAddress;
	public static String nameAddress;
	public static String city;

	public static long userID;
	public static String userName;
	public static String phoneNum;
	public static String referrerPhone;

	public static boolean isSkip;
	public static boolean isFirstUse = true;
	public static boolean isDeBug;

	private static SharedPreferences prefs() {
		return BaseApplication.baseApp.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void readAppConfig() {
		SharedPreferences sp = prefs();
		latitude = Double.longBitsToDouble(sp.getLong("latitude", Double.doubleToLongBits(0)));
		longitude = Double.longBitsToDouble(sp.getLong("longitude", Double.doubleToLongBits(0)));
		currentAddress = sp.getString("current_address", null);
		nameAddress = sp.getString("name_address", null);
		city = sp.getString("city", null);
		userID = sp.getLong("user_id", 0);
		userName = sp.getString("user_name", null);
		phoneNum = sp.getString("phone_num", null);
		referrerPhone = sp.getString("referrer_phone", null);
		isSkip = sp.getBoolean("is_skip", false);
		isFirstUse = sp.getBoolean("is_first_use", true);
		isDeBug = sp.getBoolean("is_debug", false);
	}

	public static void saveAppConfig() {
		prefs().edit()
				.putLong("latitude", Double.doubleToLongBits(latitude))
				.putLong("longitude", Double.doubleToLongBits(longitude))
				.putString("current_address", currentAddress)
				.putString("name_address", nameAddress)
				.putString("city", city)
				.putLong("user_id", userID)
				.putString("user_name", userName)
				.putString("phone_num", phoneNum)
				.putString("referrer_phone", referrerPhone)
				.putBoolean("is_skip", isSkip)
				.putBoolean("is_first_use", isFirstUse)
				.putBoolean("is_debug", isDeBug)
				.commit();
	}

	/** 车型列表(GET_CAR_TYPE 返回的 JSON) */
	public static String getCarTypes() {
		return prefs().getString("car_types", null);
	}

	public static void saveCarTypes(String carTypes) {
		prefs().edit().putString("car_types", carTypes).commit();
	}

	/** 邀请是否已读 */
	public static boolean getInvitationstatus() {
		return prefs().getBoolean("invitation_read", false);
	}

	public static void saveInvitationRead() {
		prefs().edit().putBoolean("invitation_read", true).commit();
	}

	/** 财富是否已读 */
	public static boolean getWealthstatus() {
		return prefs().getBoolean("wealth_read", false);
	}

	public static void saveWealthRead() {
		prefs().edit().putBoolean("wealth_read", true).commit();
	}

	/** 是否有未读账单 */
	public static boolean getBillStatus() {
		return prefs().getBoolean("bill_unread", false);
	}

	public static void saveBillUnread(boolean unread) {
		prefs().edit().putBoolean("bill_unread", unread).commit();
	}

	/** 是否有未读订单消息 */
	public static boolean getOrderStatus() {
		return prefs().getBoolean("order_unread", false);
	}

	public static void saveOrderUnread(boolean unread) {
		prefs().edit().putBoolean("order_unread", unread).commit();
	}
}
