/*
 * Caches downloaded images as files in an images folder under the app cache directory, one file
 * per URL. loadImageFromUrl fetches the bytes, decodes them, and stores them only when they
 * decode. isCached and readImage reach the same file through getImageFile, so all three must be
 * given the identical URL string.
 */
package com.telremex.cargo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telremex.cargo.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 图片文件缓存 */
public class FileUtil {

	private static File getImageFile(String url) {
		File dir = new File(BaseApplication.baseApp.getCacheDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The MD5 hex turns any URL into a fixed 32-character file name with no path separators.
		return new File(dir, StringUtil.encodeMD5(url));
	}

	/** 本地是否已缓存该图片 */
	public static boolean isCached(String url) {
		return getImageFile(url).exists();
	}

	/** 下载图片并保存到本地 */
	public static Bitmap loadImageFromUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		byte[] data;
		try {
			// Any status other than 200 returns null without writing a file, and the finally block
			// still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			data = readStream(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Bytes that do not decode to a bitmap are not saved, so isCached stays false for that
		// URL.
		if (bitmap != null) {
			FileOutputStream out = new FileOutputStream(getImageFile(url));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		}
		return bitmap;
	}

	/** 读取本地缓存的图片 */
	public static byte[] readImage(String url) throws IOException {
		return readStream(new FileInputStream(getImageFile(url)));
	}

	/**
	 * Reads the whole stream into memory in 4 KB chunks and always closes it, even when a read
	 * throws.
	 */
	private static byte[] readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
