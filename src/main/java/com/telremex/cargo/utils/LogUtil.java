/*
 * Writes network results and caught errors to the Android log only when AppSaveConfig.isDeBug is
 * true; doServerBackNull is not gated and always shows a short toast through ToastUtil.
 */
package com.telremex.cargo.utils;

import android.util.Log;

public class LogUtil {
    private final static String showException = "Exception";


    public static void printNetResult(String data) {
        if (AppSaveConfig.isDeBug) {
            Log.i("NetResult", data);
        }
    }

    public static void doException(Exception e) {
        if (AppSaveConfig.isDeBug) {
            Log.e(showException, "Exception IS:" + e);
        }
    }

    public static void doOutOfMemoryError(OutOfMemoryError outOfMemoryError) {
        if (AppSaveConfig.isDeBug) {
            Log.e(showException, "OutOfMemoryError IS:" + outOfMemoryError);
        }
    }


    public static void doServerBackNull() {
        ToastUtil.showShort("服务器忙晕啦，请稍后再试。");
    }

}
