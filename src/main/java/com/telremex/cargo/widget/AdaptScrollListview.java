/*
 * Adds nothing to MyListView: every constructor passes straight through, so it takes its rows'
 * full height inside a scroll container exactly as MyListView measures it.
 */
package com.telremex.cargo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView that takes the height of all its rows, for use inside a ScrollView (as MyListView).
 */
public class AdaptScrollListview extends MyListView {

	public AdaptScrollListview(Context context) {
		super(context);
	}

	public AdaptScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdaptScrollListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
