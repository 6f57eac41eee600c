/*
 * The header's content view grows with a downward drag at the top of the list. Once it is taller
 * than its resting height, releasing starts a refresh. The footer counts upward drag at the bottom
 * in the same way and starts a load, as does a tap on it. Refresh and load each set a flag that
 * stays on until the caller ends it with stopRefresh or stopLoadMore, and while it is on the same
 * gesture cannot start it again. onTouchEvent drives every state change.
 */
package com.telremex.cargo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telremex.cargo.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down refresh header and a pull-up (or tap) load-more footer.
 */
public class PullListView extends ListView {

	/**
	 * Drag is damped by this factor: a 90 px drag grows the header by 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener mListener;
	/**
	 * -1 marks no tracked touch. The next event then seeds it, so that event's move delta is zero.
	 */
	private float mLastY = -1;

	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private int mFooterPull;
	private int mFooterState = STATE_NORMAL;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.listview_header, this, false);
		mHeaderContent = header.findViewById(R.id.listview_header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.listview_header_arrow);
		mHeaderHint = (TextView) header.findViewById(R.id.listview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.listview_header_time);
		// The resting height is the fixed layout height of the header content's first child. The
		// content itself starts collapsed to 0.
		mHeaderHeight = ((ViewGroup) mHeaderContent).getChildAt(0).getLayoutParams().height;
		setHeaderHeight(0);
		// Added as not selectable, so the list does not treat taps on the header as item clicks.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.listview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.listview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.listview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// Load-more starts off: the footer content is hidden and the footer is not clickable until
		// enabled.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling and disabling both drop any load in progress and reset the footer to its normal
		// hint.
		mPullLoading = false;
		mFooterPull = 0;
		setFooterState(STATE_NORMAL);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setClickable(enable);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The last-updated time is stamped only when a refresh was actually running. The
			// header collapses either way.
			mHeaderTime.setText(new SimpleDateFormat("HH:mm").format(new Date()));
		}
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		// Ignored when load-more is off or already running, so repeated pulls or taps call
		// onLoadMore once per load.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at 0, so upward drags never give a negative height.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The arrow turns 180° when a release would refresh, and is hidden while loading.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_READY) {
			mHeaderHint.setText(R.string.listview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			mHeaderHint.setText(R.string.listview_header_hint_loading);
		} else {
			mHeaderHint.setText(R.string.listview_header_hint_normal);
		}
	}

	private void setFooterState(int state) {
		mFooterState = state;
		if (state == STATE_READY) {
			mFooterHint.setText(R.string.listview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			// The footer shows the header's loading text while loading.
			mFooterHint.setText(R.string.listview_header_hint_loading);
		} else {
			mFooterHint.setText(R.string.listview_footer_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pull-to-refresh applies only at the top of the list and when not already refreshing.
			// It also needs either the header to be showing or the finger to be dragging down.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
				setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list pinned at its first row while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// getCount includes the header and footer, so a last visible position of count - 1
				// means the footer is on screen. Upward drag (negative delta) adds to mFooterPull,
				// and load is ready once it passes half the header's resting height.
				mFooterPull = Math.max(0, mFooterPull - (int) (deltaY / OFFSET_RATIO));
				setFooterState(mFooterPull > mHeaderHeight / 2 ? STATE_READY : STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			// Only a release, not a cancel, starts a refresh. The header then holds its resting
			// height until stopRefresh.
			if (up && mHeaderState == STATE_READY && !mPullRefreshing) {
				mPullRefreshing = true;
				setHeaderState(STATE_LOADING);
				setHeaderHeight(mHeaderHeight);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				// Any other release collapses the header unless a refresh is running.
				setHeaderState(STATE_NORMAL);
				setHeaderHeight(0);
			}
			boolean load = up && mFooterState == STATE_READY;
			// The footer pull always resets. A ready release loads; otherwise the hint returns to
			// normal unless a load is running.
			mFooterPull = 0;
			if (load) {
				startLoadMore();
			} else if (!mPullLoading) {
				setFooterState(STATE_NORMAL);
			}
			break;
		}
		// The event always reaches ListView as well, so normal scrolling continues during pulls.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
