/*
 * Keeps the selected index in mCurrentItem and the partial drag in mScrollOffset, a pixel offset
 * that doScroll keeps within one item height of that index. Touch moves and the fling runnable
 * both feed doScroll, which turns whole item heights of offset into index changes through
 * changeCurrentItem. changeCurrentItem is the only place listeners are called. When a drag ends
 * slowly or a fling stops, justify snaps to the nearest item and clears the offset, and onDraw
 * paints rows around the current index shifted by the offset.
 */
package com.telremex.cargo.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows the adapter's items around the current one; a drag or fling
 * turns it and the changing listeners are told of every new current item.
 */
public class WheelView extends View {

    /**
     * Sets the number of rows in the measured height. onDraw paints one extra row beyond each
     * edge, so rows sliding in are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private int mCurrentItem = 0;
    private boolean mCyclic = false;
    private String mLabel;
    /**
     * Each listener is called for every change of mCurrentItem, including each step during a drag
     * or fling.
     */
    private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    private Paint mTextPaint;
    private Paint mLinePaint;
    private int mItemHeight;
    /**
     * Pixel shift of the drawn rows from their resting places. A positive value moves rows down,
     * toward earlier items.
     */
    private int mScrollOffset;

    private float mLastY;
    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;
    /**
     * Holds the scroller Y already applied, so each frame scrolls only the difference.
     */
    private int mLastFlingY;
    private int mMinFling;
    private int mMaxFling;

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts about every 16 ms while the scroller runs. Once it finishes, or doScroll
            // forces it to finish at an end, justify settles the wheel.
            if (mScroller.computeScrollOffset()) {
                int y = mScroller.getCurrY();
                doScroll(y - mLastFlingY);
                mLastFlingY = y;
                postDelayed(this, 16);
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(0xFFFF6D00);
        mLinePaint.setStrokeWidth(2);
        // Each row is twice the 20sp text size tall.
        mItemHeight = (int) (textSize * 2);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Clears the offset but keeps mCurrentItem as it was.
        mScrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // Stops any fling so it cannot move the wheel away from the requested item.
        mScroller.forceFinished(true);
        mScrollOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        // Compares null-safely and relayouts only on a change, because the label's width is part
        // of the measured width.
        if (label == null ? mLabel != null : !label.equals(mLabel)) {
            mLabel = label;
            requestLayout();
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Wraps into range: with 12 items, -1 becomes 11 and 13 becomes 1. When the wheel is
            // not cyclic, out-of-range indexes are ignored.
            index = (index % count + count) % count;
        }
        // Listeners hear only real changes, and get the old and new index.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener l : mChangingListeners) {
                l.onChanged(this, old, index);
            }
        }
    }

    /** Turns the wheel by delta pixels; a positive delta brings earlier items to the centre. */
    private void doScroll(int delta) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        mScrollOffset += delta;
        // Integer division truncates toward zero, so the leftover keeps the delta's sign and stays
        // under one item height. Example: with item height 80, offset 0 and delta 100, the offset
        // is 100 and steps is 1. The previous item becomes current and 20 px remain.
        int steps = mScrollOffset / mItemHeight;
        int pos = mCurrentItem - steps;
        if (!mCyclic) {
            // Non-cyclic wheels stop at the ends: steps shrink to just what reaches item 0 or the
            // last item.
            if (pos < 0) {
                steps = mCurrentItem;
                pos = 0;
            } else if (pos >= count) {
                steps = mCurrentItem - count + 1;
                pos = count - 1;
            }
        }
        mScrollOffset -= steps * mItemHeight;
        // At an end, any offset pushing past it is dropped and a running fling is stopped, so the
        // wheel never drifts beyond the first or last item.
        if (!mCyclic && ((pos == 0 && mScrollOffset > 0) || (pos == count - 1 && mScrollOffset < 0))) {
            mScrollOffset = 0;
            mScroller.forceFinished(true);
        }
        changeCurrentItem(pos);
        invalidate();
    }

    /** Settles the wheel on the nearest item. */
    private void justify() {
        int off = mScrollOffset;
        // Example with height 80: an offset of 50 exceeds 40, so doScroll(30) makes the offset 80,
        // one step back to the previous item. An offset of -50 uses doScroll(-30) to step forward.
        // Between -40 and 40 the offset is simply cleared.
        if (off > mItemHeight / 2) {
            doScroll(mItemHeight - off);
        } else if (off < -mItemHeight / 2) {
            doScroll(-mItemHeight - off);
        }
        mScrollOffset = 0;
        invalidate();
    }

    private String itemText(int index) {
        int count = itemsCount();
        if (count == 0) {
            return null;
        }
        if (mCyclic) {
            // Cyclic wheels wrap the index. Otherwise the adapter gets the index as is, and rows
            // it returns null for are skipped in onDraw.
            index = (index % count + count) % count;
        }
        return mAdapter.getItem(index);
    }

    private int labelWidth() {
        // Adds a gap of a quarter item height after the label text.
        return mLabel == null ? 0 : (int) mTextPaint.measureText(mLabel) + mItemHeight / 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = mAdapter == null ? 2 : Math.max(1, mAdapter.getMaximumLength());
        // The width of "0" times the longest item's length, plus the label and one item height of
        // margin. Two characters are assumed when there is no adapter.
        int width = (int) (mTextPaint.measureText("0") * maxLength) + labelWidth() + mItemHeight;
        int height = VISIBLE_ITEMS * mItemHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        float centerX = (getWidth() - labelWidth()) / 2f;
        // ascent is negative, so subtracting this average centres the glyphs vertically on y.
        float textShift = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // 5 / 2 + 1 = 3, so rows -3..3 are drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = itemText(mCurrentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * mItemHeight + mScrollOffset;
            // Fades with distance from the centre. With offset 0, row 1 has distance 1 / 3.5 ≈
            // 0.29 and alpha 255 × (1 − 0.23) ≈ 196, and alpha never drops below 51.
            float distance = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * (half + 0.5f)));
            int alpha = (int) (255 * (1f - distance * 0.8f));
            // The current row is drawn opaque and dark. Other rows use grey with the computed
            // alpha in the top byte.
            mTextPaint.setColor(i == 0 ? 0xFF333333 : 0x666666 | (alpha << 24));
            canvas.drawText(text, centerX, y - textShift, mTextPaint);
        }
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        String value = itemText(mCurrentItem);
        if (mLabel != null && value != null) {
            mTextPaint.setColor(0xFF333333);
            // The label is drawn left-aligned just right of the current value. The shared paint
            // goes back to CENTER afterwards, because the rows rely on that alignment.
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mLabel, centerX + mTextPaint.measureText(value) / 2 + mItemHeight / 8,
                    centerY - textShift, mTextPaint);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || !isEnabled()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mScroller.forceFinished(true);
            removeCallbacks(mFlingRunnable);
            mLastY = event.getY();
            if (getParent() != null) {
                // Stops parent views such as scroll containers from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Only whole pixels are applied and mLastY advances by the same amount, so fractional
            // movement carries over to the next event.
            int delta = (int) (event.getY() - mLastY);
            if (delta != 0) {
                mLastY += delta;
                doScroll(delta);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Gives the velocity in pixels per second, capped at the system's maximum fling speed.
            // The tracker is then recycled, so the next gesture gets a fresh one.
            mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
            int velocity = (int) mVelocityTracker.getYVelocity();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            // Only an ACTION_UP faster than the system minimum flings; cancels and slow releases
            // snap at once. The fling starts at 0 with almost unbounded limits, so the ends are
            // enforced by doScroll.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > mMinFling) {
                mLastFlingY = 0;
                mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                post(mFlingRunnable);
            } else {
                justify();
            }
            break;
        }
        return true;
    }
}
