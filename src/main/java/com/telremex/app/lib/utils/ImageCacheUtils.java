/*
 * Lazily created singleton that hands out the shared image loader and one fixed display-options
 * object. Callers get the instance, then pass getOptions to the loader when they display an image.
 */
package com.telremex.app.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** 图片异步加载与缓存 */
public class ImageCacheUtils {
	private static ImageCacheUtils mInstance;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	private ImageCacheUtils(Context context) {
		mImageLoader = ImageLoader.getInstance();
		// The loader is itself process-wide, so it is initialised only when nothing else has done
		// so yet, and the application context is used so no activity is held.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel instead of four.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * The context matters only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static synchronized ImageCacheUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ImageCacheUtils(context);
		}
		return mInstance;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public DisplayImageOptions getOptions() {
		return mOptions;
	}
}
