/*
 * Keeps the clear icon in the right compound-drawable slot. updateClearIcon adds or removes it
 * after every focus or text change, and onTouchEvent empties the field when a release lands on it.
 * Emptying fires onTextChanged, which hides the icon again.
 */
package com.telremex.cargo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.telremex.cargo.ui.R;

/**
 * EditText showing a clear icon on the right while it has focus and text; tapping the icon
 * empties it.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable. One set in the layout is reused; otherwise the
		// search_clear resource is used.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.search_clear);
		}
		// setCompoundDrawables uses the drawable's bounds unchanged, so they must be set to its
		// intrinsic size first.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		updateClearIcon();
	}

	private void updateClearIcon() {
		// Returns early while the drawable is still unset, because focus and text callbacks can
		// arrive before init runs.
		if (mClearDrawable == null) {
			return;
		}
		boolean show = hasFocus() && length() > 0;
		Drawable[] d = getCompoundDrawables();
		// Calls setCompoundDrawables only when the icon must appear or disappear, and keeps the
		// other three drawables.
		if ((d[2] != null) != show) {
			setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// The hit area is the icon's width ending at the right padding edge, across the full
			// height. The event still goes to super, so normal cursor and focus handling happen.
			if (event.getX() >= right - mClearDrawable.getBounds().width()
					&& event.getX() <= right) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}
}
