/*
 * Shows messages through one cached Toast built on the application context. Each call resets its
 * duration and text before show, so a new message replaces the current one instead of queuing
 * behind it. Null or empty text shows nothing, and the helper methods show fixed short messages.
 */
package com.telremex.cargo.utils;

import android.widget.Toast;

import com.telremex.cargo.base.BaseApplication;

public class ToastUtil {
	private static Toast mToast;

	public static void showShort(String info) {
		if (StringUtil.isNotEmpty(info)) {
			// The first call's text and length only seed the cached toast; later calls overwrite
			// both.
			if (mToast == null) {
				mToast = Toast.makeText(BaseApplication.baseApp, info,
						Toast.LENGTH_SHORT);
			}
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setText(info);
			mToast.show();
		}
	}

	public static void showLong(String info) {
		// Null or empty text shows nothing, as in showShort.
		if (StringUtil.isEmpty(info)) {
			return;
		}
		if (mToast == null) {
			mToast = Toast.makeText(BaseApplication.baseApp, info,
					Toast.LENGTH_LONG);
		}
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setText(info);
		mToast.show();
	}

	public static void netError() {
		showShort("网络不好，请稍后再试。");
	}

	public static void parseError() {
		showShort("数据解析错误");
	}

	public static void systemError() {
		showShort("系统错误");
	}

	public static void noMoreData() {
		showShort("没有更多数据了");
	}

	public static void noSystemMessage() {
		showShort("暂无系统消息");
	}

	public static void showNoNetWork() {
		showShort("网络不可用！");
	}
}
