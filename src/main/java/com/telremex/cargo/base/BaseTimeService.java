/*
 * Each start cancels any pending tick, converts the extra to whole seconds and runs the first tick
 * at once. Each tick broadcasts the remaining count and reschedules itself a second later until
 * the count reaches 0, then stops the service.
 */
package com.telremex.cargo.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 验证码倒计时服务。启动时的"time"（毫秒，与AppConfig.GET_AUTH_CODE_TIME同单位）开始倒计时，
 * 每秒广播一次剩余秒数；time为0时立即结束并广播0。
 */
public class BaseTimeService extends Service {

	public static final String TIMER_ACTION = "com.telremex.cargo.base.timer";

	private Handler mHandler = new Handler();
	private int mSeconds;

	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			sendTime(mSeconds);
			if (mSeconds > 0) {
				mSeconds--;
				mHandler.postDelayed(this, 1000);
			} else {
				stopSelf();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mHandler.removeCallbacks(mTick);
		// Integer division truncates, e.g. 60000 gives 60 and 2500 gives 2, and a null intent
		// counts as 0.
		mSeconds = intent == null ? 0 : intent.getIntExtra("time", 0) / 1000;
		// A count of 60 broadcasts 60 down to 0, 61 broadcasts in all.
		mTick.run();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mTick);
		super.onDestroy();
	}

	private void sendTime(int time) {
		Intent intent = new Intent(TIMER_ACTION);
		intent.putExtra("time", time);
		sendBroadcast(intent);
	}
}
