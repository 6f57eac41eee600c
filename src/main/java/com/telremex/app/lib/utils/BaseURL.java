/*
 * Base addresses for the app server and the map web service; each can be overridden by a system
 * property and always ends with a slash, so request paths can be appended directly.
 */
package com.telremex.app.lib.utils;

/** 服务器地址 */
public class BaseURL {
	public static String DEFAULT_URL = withSlash(System.getProperty("cargo.url", "http://127.0.0.1:8080/"));
	/** 地图 web 服务地址 */
	public static String MAP_URL = withSlash(System.getProperty("map.url", "http://api.map.baidu.com/"));

	/**
	 * e.g. "host/api" becomes "host/api/", while "host/api/" is returned unchanged.
	 */
	private static String withSlash(String url) {
		return url.endsWith("/") ? url : url + "/";
	}
}
