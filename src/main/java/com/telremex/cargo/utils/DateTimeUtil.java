/*
 * Converts between epoch milliseconds and text with a SimpleDateFormat pattern, using a new
 * formatter per call in the default locale and time zone. Parse failures surface as
 * ParseException.
 */
package com.telremex.cargo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 日期时间转换 */
public class DateTimeUtil {

	public static String getLongToString(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	public static long getStrToLong(String time, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(time).getTime();
	}
}
