/* Stand-in for AndroidSwipeLayout's SwipeLayout: a row whose first child is the bottom view (kept
   at the right edge, hidden while closed) and whose last child is the surface view. A swipe to the
   left or open() shifts the surface aside and shows the bottom view; a swipe to the right or
   close() hides it again. A tap that is no swipe closes an open row, else clicks the list item. */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mSwiping;
	private boolean mOpen;

	/**
	 * The library's SwipeListener also has onStartOpen, onStartClose, onClose, onUpdate and
	 * onHandRelease; this one has only onOpen.
	 */
	public interface SwipeListener {
		void onOpen(SwipeLayout layout);
	}

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addSwipeListener(SwipeListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Snaps open at once, while the library's open() slides the surface smoothly by default.
	 */
	public void open() {
		if (mOpen || getChildCount() < 2)
			return;
		mOpen = true;
		getChildAt(0).setVisibility(VISIBLE);
		getSurface().setTranslationX(-getChildAt(0).getWidth());
		for (SwipeListener listener : new ArrayList<SwipeListener>(mListeners))
			listener.onOpen(this);
	}

	/**
	 * No listener hears of the close, while the library calls onStartClose and onClose.
	 */
	public void close() {
		mOpen = false;
		if (getChildCount() < 2)
			return;
		getSurface().setTranslationX(0);
		getChildAt(0).setVisibility(INVISIBLE);
	}

	private View getSurface() {
		return getChildAt(getChildCount() - 1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() < 2)
			return;
		View bottomView = getChildAt(0);
		int edge = getWidth() - getPaddingRight();
		bottomView.layout(edge - bottomView.getMeasuredWidth(), bottomView.getTop(), edge, bottomView.getBottom());
		bottomView.setVisibility(mOpen ? VISIBLE : INVISIBLE);
		getSurface().setTranslationX(mOpen ? -bottomView.getWidth() : 0);
	}

	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// The surface stays still while moving and only the release direction decides; the
			// library drags it with the finger.
			if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
			}
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping)
				return false;
			mSwiping = false;
			if (ev.getX() < mDownX)
				open();
			else
				close();
			return true;
		default:
			return mSwiping;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (track(ev))
			return true;
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			if (mOpen)
				close();
			else
				clickItem();
		}
		return true;
	}

	private void clickItem() {
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION)
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else {
			performClick();
		}
	}
}
