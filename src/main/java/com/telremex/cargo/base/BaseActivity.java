/*
 * Activity base that wraps its window content in a SwipeBackLayout. The layout is created in
 * onCreate and attached in onPostCreate, after a subclass's onCreate has set the content view, and
 * the interface methods forward to it.
 */
package com.telremex.cargo.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telremex.cargo.swipeback.SwipeBackActivityBase;
import com.telremex.cargo.swipeback.SwipeBackLayout;

/**
 * 界面基类：支持从左边缘右滑返回
 */
public class BaseActivity extends FragmentActivity implements SwipeBackActivityBase {
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Attaching here rather than in onCreate ensures the decor view already holds the content
		// that gets moved into the swipe layout.
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		// Turning the gesture off makes the layout ignore touches without detaching it.
		mSwipeBackLayout.setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}
}
