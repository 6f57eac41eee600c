/* Stand-in for android-swipelistview's SwipeListView: a ListView whose rows hold a front view and
   a back view, named by the list's swipeFrontView / swipeBackView attributes. A swipe to the left
   on a row moves its front view aside (leaving offsetLeft of it in sight) and shows the back view;
   a swipe to the right or closeOpenedItems() closes it. One row is open at a time. */
package com.fortysevendeg.android.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeListView extends ListView {
	private final int mFrontViewId;
	private final int mBackViewId;
	private final int mTouchSlop;
	private float mOffsetLeft;
	private int mOpenedPosition = INVALID_POSITION;
	private int mDownPosition = INVALID_POSITION;
	private float mDownX, mDownY;
	private boolean mSwiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFrontViewId = readId(context, attrs, "swipeFrontView");
		mBackViewId = readId(context, attrs, "swipeBackView");
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	// the attributes belong to the app's resources, as the library's do once merged into them
	private static int readId(Context context, AttributeSet attrs, String name) {
		int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
		if (attr == 0 || attrs == null)
			return 0;
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attr });
		int id = a.getResourceId(0, 0);
		a.recycle();
		return id;
	}

	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
		applyOpenState();
	}

	/**
	 * Closes at once; the library's closeOpenedItems animates each open front view back.
	 */
	public void closeOpenedItems() {
		mOpenedPosition = INVALID_POSITION;
		applyOpenState();
	}

	private void applyOpenState() {
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			View front = row.findViewById(mFrontViewId);
			if (mFrontViewId == 0 || front == null)
				continue;
			boolean open = getFirstVisiblePosition() + i == mOpenedPosition;
			front.setTranslationX(open ? Math.min(0, mOffsetLeft - row.getWidth()) : 0);
			View back = mBackViewId == 0 ? null : row.findViewById(mBackViewId);
			if (back != null)
				back.setVisibility(open ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		applyOpenState();
	}

	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mSwiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mSwiping && mDownPosition != INVALID_POSITION && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				// The front view stays still until release and then snaps by direction; the
				// library moves it with the finger and animates it into place.
				mSwiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping)
				return false;
			mSwiping = false;
			if (ev.getX() < mDownX)
				mOpenedPosition = mDownPosition;
			else if (mOpenedPosition == mDownPosition)
				mOpenedPosition = INVALID_POSITION;
			applyOpenState();
			return true;
		default:
			return mSwiping;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}
}
