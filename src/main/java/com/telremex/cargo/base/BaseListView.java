/*
 * ListView with a pull-to-refresh header and a load-more footer. onTouchEvent resizes the header
 * while the list is at the top and starts a refresh when the finger is released past the full
 * header height. onScrollStateChanged or a tap on the footer calls loadMore. mRefreshing blocks
 * new pulls and loads, and mLoading blocks further loads, until the owner calls onRefreshComplete
 * or onLoadMoreComplete.
 */
package com.telremex.cargo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telremex.cargo.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down refresh header and a load-more footer, loaded when the list is
 * scrolled to its end or the footer is tapped.
 */
public class BaseListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Finger travel is divided by this, so a 90-pixel drag grows the header by 50 pixels.
	 */
	private static final float RATIO = 1.8f;

	private IOnRefreshListener mRefreshListener;
	private IOnLoadMoreListener mLoadMoreListener;

	private View mHeadView;
	private View mHeadContainer;
	private ImageView mArrowImg;
	private ProgressBar mProgressBar;
	private TextView mHeadTips;
	private TextView mLastUpdated;
	/**
	 * Full header height; pulling past it arms a refresh.
	 */
	private int mHeadHeight;
	private boolean mRefreshing = false;
	/**
	 * True while the header is pulled past mHeadHeight, so a release will refresh.
	 */
	private boolean mReady = false;
	/**
	 * Set by a drag that resized the header and cleared on the next touch down, so the scroll that
	 * settles after a pull does not trigger loadMore.
	 */
	private boolean mPulled = false;
	/**
	 * -1 means no move has been seen since the last up or cancel.
	 */
	private float mLastY = -1;

	private View mLoadMoreView;
	private View mLoadingLayout;
	private TextView mMoreText;
	private boolean mLoading = false;
	private boolean mEnd = false;
	private boolean mFooterShown = true;

	public BaseListView(Context context) {
		super(context);
		init(context);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeadView = inflater.inflate(R.layout.base_list_view_refresh_head, this, false);
		mArrowImg = (ImageView) mHeadView.findViewById(R.id.arrowImg);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.progressBar);
		mHeadTips = (TextView) mHeadView.findViewById(R.id.headTips);
		mLastUpdated = (TextView) mHeadView.findViewById(R.id.lastUpdated);
		// The header's first child is the part whose height changes; at height 0 the header stays
		// in the list but is hidden.
		mHeadContainer = ((ViewGroup) mHeadView).getChildAt(0);
		// Relies on the inner content declaring an explicit height in its layout params.
		mHeadHeight = ((ViewGroup) mHeadContainer).getChildAt(0).getLayoutParams().height;
		setHeadHeight(0);
		addHeaderView(mHeadView, null, false);

		View footer = inflater.inflate(R.layout.base_list_view_load_more, this, false);
		mLoadMoreView = footer.findViewById(R.id.base_list_view_load_more_view);
		mLoadingLayout = footer.findViewById(R.id.baseLoadingLayout);
		mMoreText = (TextView) footer.findViewById(R.id.baseMoreText);
		mLoadMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		// There is no load-more listener yet, so the footer stays hidden until
		// setOnLoadMoreListener is called.
		updateFooter();
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(IOnRefreshListener l) {
		mRefreshListener = l;
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener l) {
		mLoadMoreListener = l;
		updateFooter();
	}

	/** Shows or hides the load-more footer, e.g. while a request runs. */
	public void setVisibility(boolean visible) {
		mFooterShown = visible;
		updateFooter();
	}

	public void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			// The timestamp changes only when a refresh actually ran, and it shows 24-hour hours
			// and minutes, e.g. 12:05.
			mLastUpdated.setText(getResources().getString(R.string.listview_header_last_time)
					+ new SimpleDateFormat("HH:mm").format(new Date()));
		}
		// The header always collapses, even when no refresh was running.
		setHeadState(false);
		setHeadHeight(0);
	}

	/** Ends a load-more; isEnd true means there is nothing more to load. */
	public void onLoadMoreComplete(boolean isEnd) {
		mLoading = false;
		mEnd = isEnd;
		updateFooter();
	}

	private void loadMore() {
		// Nothing happens without a listener, while a load runs, after the end was reached, while
		// the footer is hidden, or during a refresh.
		if (mLoadMoreListener == null || mLoading || mEnd || !mFooterShown || mRefreshing) {
			return;
		}
		mLoading = true;
		updateFooter();
		mLoadMoreListener.OnLoadMore();
	}

	private void updateFooter() {
		// The footer is hidden whenever no load can start, and while loading it shows the spinner
		// layout instead of the text.
		boolean show = mLoadMoreListener != null && !mEnd && mFooterShown;
		mLoadMoreView.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoadingLayout.setVisibility(mLoading ? View.VISIBLE : View.GONE);
		mMoreText.setVisibility(mLoading ? View.GONE : View.VISIBLE);
	}

	private void setHeadHeight(int height) {
		ViewGroup.LayoutParams lp = mHeadContainer.getLayoutParams();
		// Negative heights are clamped to 0; e.g. a 10 px header moved by -30 gives 10 + (-16) =
		// -6, which becomes 0.
		lp.height = Math.max(0, height);
		mHeadContainer.setLayoutParams(lp);
	}

	private void setHeadState(boolean ready) {
		mReady = ready;
		mProgressBar.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
		mArrowImg.setVisibility(mRefreshing ? View.GONE : View.VISIBLE);
		mArrowImg.setRotation(ready ? 180 : 0);
		mHeadTips.setText(mRefreshing ? R.string.pull_to_refresh_refreshing_label
				: ready ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			// Raw screen coordinates are used, so resizing the header does not shift the reference
			// point.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeadContainer.getLayoutParams().height;
			// A pull needs a refresh listener, no running refresh, and the header row visible at
			// the top; height > 0 also lets an open header be pushed back up.
			if (mRefreshListener != null && !mRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				mPulled = true;
				setHeadHeight(height + (int) (deltaY / RATIO));
				setHeadState(mHeadContainer.getLayoutParams().height > mHeadHeight);
				// Keeps the list pinned at the top while the header is resized.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing) {
				// Only a real release starts a refresh, and a cancel collapses the header even
				// when it was pulled far enough.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && mReady
						&& mRefreshListener != null) {
					mRefreshing = true;
					setHeadState(false);
					// The header stays open at full height while the refresh runs, until
					// onRefreshComplete.
					setHeadHeight(mHeadHeight);
					mRefreshListener.OnRefresh();
				} else {
					setHeadState(false);
					setHeadHeight(0);
				}
			}
			break;
		}
		// The event still goes to the list, so normal scrolling continues.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires once scrolling has stopped with
		// the footer row visible.
		if (scrollState == SCROLL_STATE_IDLE && !mPulled
				&& getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	public interface IOnRefreshListener {
		void OnRefresh();
	}

	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}
}
