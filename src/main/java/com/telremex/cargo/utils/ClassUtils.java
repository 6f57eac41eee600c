/*
 * Resolves the class whose name is the given class name plus a trailing underscore, and falls back
 * to the given class when no such class exists. Fragments are built from that class, and a numeric
 * code is taken from the class name's String hash.
 */
package com.telremex.cargo.utils;

import android.support.v4.app.Fragment;

/** AndroidAnnotations 生成类(X_)工具 */
public class ClassUtils {

	/** X.class -> X_.class */
	public static Class<?> getAAClass(Class<?> clazz) {
		try {
			return Class.forName(clazz.getName() + "_");
		} catch (ClassNotFoundException e) {
			return clazz;
		}
	}

	/** 生成 X_ 的实例 */
	public static Fragment getAAFragment(Class<? extends Fragment> clazz) {
		try {
			return (Fragment) getAAClass(clazz).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 每个类唯一的编码 */
	public static long getSoleCode(Class<?> clazz) {
		return clazz.getName().hashCode();
	}
}
