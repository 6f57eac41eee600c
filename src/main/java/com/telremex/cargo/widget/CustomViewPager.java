/*
 * Gates both touch handling and interception on mScrollable. When it is false neither reaches
 * ViewPager, so the pager never starts a drag and touches stay with the page's children.
 */
package com.telremex.cargo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be switched off; pages then change only by setCurrentItem.
 */
public class CustomViewPager extends ViewPager {

	private boolean mScrollable = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Short-circuits, so super is not called at all while disabled and no drag state is
		// started.
		return mScrollable && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mScrollable && super.onInterceptTouchEvent(ev);
	}
}
