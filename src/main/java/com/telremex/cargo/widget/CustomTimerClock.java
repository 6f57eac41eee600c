/*
 * Shows a countdown as colored HTML text in a DigitalClock-based view, ticking on each whole
 * second of uptime. A caller sets the duration with setEndTime, passes a handler with
 * setmMainHandler, then calls startTimer. Each tick reports the remaining milliseconds to the
 * ClockListener and gives a one-time five-minute notice. At zero it sends
 * PriceActivity.TIME_END_MSG, shows an end text and stops itself. A settings observer keeps the
 * 12/24-hour format current while it is registered.
 */
package com.telremex.cargo.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import com.telremex.cargo.ui.findcar.PriceActivity;

import java.util.Calendar;

public class CustomTimerClock extends DigitalClock {

	private static final String m12 = "h:mm aa";
	private static final String m24 = "k:mm";

	Calendar mCalendar;
	private String mFormat;
	private FormatChangeObserver mFormatChangeObserver;

	/**
	 * Absolute wall-clock end in milliseconds, set by setEndTime; it stays zero until that is
	 * called.
	 */
	private long endTime;
	private Handler mHandler;
	/**
	 * Checked at the top of each tick and set by onDetachedFromWindow, so a pending tick ends the
	 * chain instead of posting again.
	 */
	private boolean mTickerStopped = false;

	private Runnable mTicker;

	private Handler mMainHandler;
	/**
	 * Limits remainFiveMinutes to one call per startTimer.
	 */
	private boolean mFiveMinutesTold;

	public void setmMainHandler(Handler mMainHandler) {
		this.mMainHandler = mMainHandler;
	}

	public CustomTimerClock(Context context) {
		super(context);
		initClock(context);
	}

	public CustomTimerClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClock(context);
	}

	private void initClock(Context context) {

		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}

		mFormatChangeObserver = new FormatChangeObserver();
		// Unregistered in onDetachedFromWindow; a change to any setting under this URI or its
		// descendants runs setFormat again.
		getContext().getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, mFormatChangeObserver);

		setFormat();
	}

	public void startTimer() {
		// A restart replaces the running countdown instead of adding a second tick chain.
		if (mHandler != null) {
			mHandler.removeCallbacks(mTicker);
		}
		mTickerStopped = false;
		// For example, 240000 ms left at start gives true here, so that countdown never fires
		// remainFiveMinutes.
		mFiveMinutesTold = endTime - System.currentTimeMillis() <= 300 * 1000;
		super.onAttachedToWindow();
		// Built on the calling thread, so startTimer must run on a thread with a Looper, and every
		// later tick runs on that thread.
		mHandler = new Handler();

		mTicker = new Runnable() {
			public void run() {
				if (mTickerStopped)
					return;
				long currentTime = System.currentTimeMillis();

				/**
				 * 剩余时间为5分钟时告诉监个listener剩余5分钟
				 */
				if (!mFiveMinutesTold && endTime - currentTime <= 300 * 1000 && mClockListener != null) {
					// Told once, on the first tick at or past five minutes before endTime, unless the
					// countdown started with less left.
					mFiveMinutesTold = true;
					mClockListener.remainFiveMinutes();
				}
				long distanceTime = endTime - currentTime;
				if (mClockListener != null) {
					// The listener gets raw milliseconds, which can already be zero or negative on
					// the last tick.
					mClockListener.remainTimes(distanceTime);
				}
				// Integer division to whole seconds: 1999 ms becomes 1 and -500 ms becomes 0, so
				// the end branch is taken once less than a second remains.
				distanceTime /= 1000;
				if (distanceTime <= 0) {
					// mMainHandler is used without a null check, so setmMainHandler must be called
					// before the countdown reaches zero.
					mMainHandler.sendEmptyMessage(PriceActivity.TIME_END_MSG);
					setText(Html.fromHtml(colorFormat("倒计时结束")));
					// Sets the stop flag and unregisters the observer, so the post below runs once
					// more and that run returns at the stop check.
					onDetachedFromWindow();

					if (mClockListener != null) {
						mClockListener.timeEnd();
					}
				} else {
					setText(Html.fromHtml(dealTime(distanceTime)));
				}
				invalidate();
				long now = SystemClock.uptimeMillis();
				// Rounds up to the next whole uptime second: now 12345 gives 13000, and now 13000
				// gives 14000.
				long next = now + (1000 - now % 1000);

				mHandler.postAtTime(mTicker, next);
			}
		};
		// The first tick runs at once, so the text and the listener update before startTimer
		// returns.
		mTicker.run();
	}

	@Override
	protected void onAttachedToWindow() {
		// ticking is started explicitly by startTimer()
	}

	/**
	 * Takes whole seconds left. Under an hour it shows mm:ss, so 125 gives 02:05. An hour or more
	 * shows hh:mm:, and a day or more shows only the day count and a colon.
	 */
	private static String dealTime(long time) {
		StringBuffer returnString = new StringBuffer();
		long day = time / (24 * 3600);
		long hours = time % (24 * 3600) / 3600;
		long minutes = time % (24 * 3600) % 3600 / 60;
		long second = time % (24 * 3600) % 3600 % 60;

		String dayStr = String.valueOf(day);
		String hoursStr = timeStrFormat(String.valueOf(hours));
		String minutesStr = timeStrFormat(String.valueOf(minutes));
		String secondStr = timeStrFormat(String.valueOf(second));

		if (day > 0) {
			returnString.append(dayStr).append(":");
		} else {
			if (hours > 0) {
				returnString.append(hoursStr).append(":").append(minutesStr)
						.append(":");
			} else {
				if (second >= 0) {
					returnString.append(minutesStr).append(":")
							.append(secondStr);
				}
			}
		}
		return "倒计时" + colorFormat(returnString.toString()) + "分钟";
	}

	private static String colorFormat(String str) {
		return "<font color='#ff7300'>" + str + "</font>";
	}

	/**
	 * Pads a one-character number with a zero, so 7 becomes 07 and 42 stays 42.
	 */
	private static String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
			break;
		}
		return timeStr;
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTickerStopped = true;
		getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
	}

	/**
	 * The argument is a duration from now, not a timestamp: 600000 puts the end ten minutes ahead.
	 * Call it before startTimer, which reads endTime.
	 */
	public void setEndTime(long endTime) {
		this.endTime = System.currentTimeMillis() + endTime;
	}

	private boolean get24HourMode() {
		return android.text.format.DateFormat.is24HourFormat(getContext());
	}

	private void setFormat() {
		if (get24HourMode()) {
			mFormat = m24;
		} else {
			mFormat = m12;
		}
	}

	private class FormatChangeObserver extends ContentObserver {

		public FormatChangeObserver() {
			// Change callbacks are delivered on the thread that constructs the view.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			setFormat();
		}
	}

	private ClockListener mClockListener;

	public interface ClockListener {
		/**
		 * 剩余时间
		 * 
		 * @param timeRemain
		 *            剩余毫秒
		 */
		public void remainTimes(long timeRemain);

		/**
		 * 剩余5分钟
		 */
		public void remainFiveMinutes();

		/**
		 * 时间结束
		 */
		public void timeEnd();
	}

	public void setClockListener(ClockListener clockListener) {
		this.mClockListener = clockListener;
	}

}
