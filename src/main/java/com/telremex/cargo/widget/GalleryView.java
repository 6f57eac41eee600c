/*
 * Replaces Gallery's drag and fling handling: onScroll consumes drags without moving anything, and
 * onFling moves the selection by exactly one item.
 */
package com.telremex.cargo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of full-screen photos that moves by one photo per swipe.
 */
@SuppressWarnings("deprecation")
public class GalleryView extends Gallery {

	public GalleryView(Context context) {
		super(context);
	}

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A rightward fling (positive velocityX) selects the previous item, and any other fling
		// selects the next; at item 3, a leftward fling selects 4. Targets outside 0..count-1 are
		// ignored, so the ends do not wrap.
		int position = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
		if (position >= 0 && position < getCount()) {
			setSelection(position);
		}
		return true;
	}
}
