package com.telremex.cargo.utils;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** 全局常量与缓存 */
public class Constant {
	/** 图片缓存, key 为图片 URL */
	public static Map<String, Bitmap> imagesCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
}
