/*
 * attachToActivity moves the window's content into this layout. A touch that starts in the left
 * edge strip can become a horizontal drag that scrolls the content right, and releasing past the
 * threshold finishes the activity. Touches are intercepted only once a drag has begun, so taps and
 * vertical scrolls still reach the content.
 */
package com.telremex.cargo.swipeback;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住Activity内容的布局：从左边缘向右拖动内容，超过阈值后关闭Activity
 */
public class SwipeBackLayout extends FrameLayout {
	/**
	 * Fraction of the width, e.g. a 1080 px wide layout needs a drag past 324 px.
	 */
	private static final float FINISH_THRESHOLD = 0.3f;
	private static final int EDGE_SIZE_DP = 20;

	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	private int mEdgeSize;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mEdgeTouched;
	private boolean mDragging;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 20 dp converted to pixels and rounded, e.g. density 3 gives 60 px.
		mEdgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 把DecorView的内容移入本布局 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		// This must run after the activity has set its content, otherwise the decor's first child
		// is not that content.
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/** 内容移出屏幕并关闭Activity */
	public void scrollToFinishActivity() {
		// A negative scroll x moves the content right, so -width puts it fully off screen, and the
		// closing animation is suppressed because the content is already gone.
		scrollTo(-getWidth(), 0);
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.finish();
			mActivity.overridePendingTransition(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev) && mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return handleTouch(event);
	}

	private boolean handleTouch(MotionEvent ev) {
		if (!mEnable || mContentView == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mEdgeTouched = mDownX <= mEdgeSize;
			return mEdgeTouched;
		case MotionEvent.ACTION_MOVE:
			if (!mEdgeTouched) {
				return false;
			}
			float dx = ev.getX() - mDownX;
			// A drag starts only when horizontal travel exceeds both the touch slop and the
			// vertical travel.
			if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
			}
			if (mDragging) {
				// Clamped at 0, so the content cannot move left of its origin.
				scrollTo(-(int) Math.max(0, dx), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean wasDragging = mDragging;
			mEdgeTouched = false;
			mDragging = false;
			if (wasDragging) {
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& -getScrollX() > getWidth() * FINISH_THRESHOLD) {
					scrollToFinishActivity();
				} else {
					scrollTo(0, 0);
				}
			}
			// The event counts as handled only if a drag was under way.
			return wasDragging;
		default:
			return mEdgeTouched;
		}
	}
}
