/* Stand-in for AndroidSwipeLayout's SimpleSwipeListener: a SwipeListener that does nothing. */
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

	@Override
	public void onOpen(SwipeLayout layout) {
	}
}
