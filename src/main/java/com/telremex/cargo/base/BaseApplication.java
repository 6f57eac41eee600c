/*
 * Application object that publishes itself through baseApp and owns the shared cookie store.
 * Lifecycle callbacks record every live activity, so exitApp can finish them all and then stop the
 * push service. Code that reads baseApp must run after onCreate.
 */
package com.telremex.cargo.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telremex.cargo.net.async.PersistentCookieStore;
import com.telremex.cargo.service.XmppService;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
	/**
	 * Null until onCreate runs; DatabaseHelper.getInstance, for example, depends on it.
	 */
	public static BaseApplication baseApp;
	/** 定位扫描间隔(毫秒) */
	public static int MY_LOCATION_INTERVAL = 5000;
	/** 是否有DialogUtils的提示框正在显示 */
	public static boolean DialogIsShow = false;

	public PersistentCookieStore mCookieStore;
	/**
	 * Activities are added on create and removed on destroy, so the list holds those not yet
	 * destroyed.
	 */
	private List<Activity> mActivities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		baseApp = this;
		mCookieStore = new PersistentCookieStore(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				mActivities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				mActivities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/** 退出应用：关闭所有界面并停止推送服务 */
	public void exitApp() {
		// The loop runs over a copy, so changes to the list while activities finish cannot disturb
		// it.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		XmppService.startOrStopService(false);
	}
}
