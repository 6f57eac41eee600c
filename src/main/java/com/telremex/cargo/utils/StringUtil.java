/*
 * String helpers for emptiness checks, server result codes, distance and phone-number text,
 * bus-line detection, MD5 hex and Chinese-character detection. The two regex patterns are compiled
 * once and shared by all calls.
 */
package com.telremex.cargo.utils;

import com.telremex.cargo.base.BaseApplication;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/** 字符串工具 */
public class StringUtil {
	private static final Pattern BUS_LINE = Pattern.compile("[^;；]*\\d+[^;；]*[路线]");
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/** null, 空白或 "null" */
	public static boolean isEmpty(String str) {
		// The literal text "null", with or without surrounding spaces, counts as empty, as does
		// text made only of whitespace.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** 服务器返回码 errorcode */
	public static int getServerCode(JSONObject jsonObject) {
		// optInt yields 0 when errorcode is missing or not numeric.
		return jsonObject.optInt("errorcode");
	}

	/** 距离(米)显示 */
	public static String getDistance(int distance) {
		if (distance < 1000) {
			return distance + "m";
		}
		// For example, 999 gives "999m" and 1234 gives "1.2km". The format uses the default
		// locale, so the decimal mark can differ.
		return String.format("%.1fkm", distance / 1000.0);
	}

	/** 地址是否为公交线路列表, 如 "1路;M200路" */
	public static boolean IsBusLines(String address) {
		if (isEmpty(address)) {
			return false;
		}
		// Splits on ASCII or full-width semicolons, and every part must contain a digit and end in
		// 路 or 线. So "1路;M200路" passes, while a single ordinary address part fails the whole
		// string.
		for (String line : address.split("[;；]")) {
			if (!BUS_LINE.matcher(line.trim()).matches()) {
				return false;
			}
		}
		return true;
	}

	public static String getString(int resId) {
		return BaseApplication.baseApp.getString(resId);
	}

	/** 去掉 +86/86 前缀与空格, 得到 11 位手机号 */
	public static String cutPhoneNumber(String phone) {
		String number = phone.replaceAll("[\\s-]", "");
		if (number.startsWith("+")) {
			number = number.substring(1);
		}
		// Example: "+86 138-1234-5678" loses its spaces and dashes, then the plus, leaving
		// "8613812345678". That is longer than 11 characters and starts with 86, so it becomes
		// "13812345678". A plain 11-digit number is left untouched.
		if (number.length() > 11 && number.startsWith("86")) {
			number = number.substring(2);
		}
		return number;
	}

	public static String encodeMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps each byte positive, and %02x pads it to two lowercase
				// hex digits, giving 32 characters in total.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** 是否含有中文 */
	public static boolean isCN(String str) {
		// True when any one character lies in U+4E00..U+9FA5.
		return CHINESE.matcher(str).find();
	}
}
