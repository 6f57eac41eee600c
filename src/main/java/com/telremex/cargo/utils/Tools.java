/*
 * Reports the class name of the top activity in the most recent task, or an empty string when
 * there is none, and converts dp to pixels.
 */
package com.telremex.cargo.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** 杂项工具 */
public class Tools {

	/** 栈顶 Activity 的类名 */
	public static String getRunningActivityName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
