/*
 * Cookie store that keeps a static reference to the most recently constructed instance, so the
 * session id can be read without a reference to the application.
 */
package com.telremex.cargo.net.async;

import android.content.Context;

import org.apache.http.cookie.Cookie;

/** 持久化 Cookie */
public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {
	private static final String SESSION_COOKIE_NAME = "SFCSESSID";
	private static PersistentCookieStore mCookieStore;

	public PersistentCookieStore(Context context) {
		super(context);
		mCookieStore = this;
	}

	/** 当前保存的 SFCSESSID */
	public static String getCargoSESSIONID() {
		// Returns null when no store exists yet or no cookie has the session name, and the first
		// match wins.
		if (mCookieStore != null) {
			for (Cookie cookie : mCookieStore.getCookies()) {
				if (SESSION_COOKIE_NAME.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}
}
