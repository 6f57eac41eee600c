/* Stand-in for the SlidingMenu library's SlidingMenu: a FrameLayout holding the menu behind the
   activity's content; toggle() shows the menu by shifting the content aside and hides it again.
   No drag gestures. */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private View mMenu;
	private View mContent;
	private boolean mMenuShowing;
	private int mBehindWidth;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * Any mode is ignored; the library also offers RIGHT and LEFT_RIGHT and throws on others.
	 */
	public void setMode(int mode) {
		// only LEFT exists: the menu sits at the left edge
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		mBehindWidth = 0;
		requestLayout();
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		requestLayout();
	}

	/**
	 * Degrees outside 0 to 1 pass silently here; the library throws an IllegalStateException for
	 * them.
	 */
	public void setFadeDegree(float degree) {
		// the menu is only ever fully shown or hidden, so there is no partial fade to draw
	}

	public void setTouchModeAbove(int mode) {
		// no drag gestures: the touch mode changes nothing
	}

	/**
	 * slideStyle is ignored, always wrapping the content view; the library's SLIDING_WINDOW moves
	 * the whole decor instead.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		mContent = contentParent.getChildAt(0);
		contentParent.removeView(mContent);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		addView(mMenu, 0, new LayoutParams(menuWidth(), LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	/**
	 * Switches at once; the library's toggle() slides the content with an animation.
	 */
	public void toggle() {
		mMenuShowing = !mMenuShowing;
		if (mMenu != null)
			mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		if (mContent != null)
			mContent.setTranslationX(mMenuShowing ? menuWidth() : 0);
		invalidate();
	}

	private int menuWidth() {
		if (mBehindWidth > 0)
			return mBehindWidth;
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, width - mBehindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMenu != null) {
			int width = mBehindWidth > 0 ? mBehindWidth
					: MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset;
			mMenu.getLayoutParams().width = Math.max(0, width);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mContent != null && mMenuShowing)
			mContent.setTranslationX(menuWidth());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mContent != null && mShadowDrawable != null) {
			int edge = mContent.getLeft() + (int) mContent.getTranslationX();
			mShadowDrawable.setBounds(edge - mShadowWidth, mContent.getTop(), edge, mContent.getBottom());
			mShadowDrawable.draw(canvas);
		}
	}
}
