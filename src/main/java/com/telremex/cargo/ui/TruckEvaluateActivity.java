/*
 * Shows a truck's user reviews in three swipeable tabs (all, good and bad), each with its own
 * inflated list page, adapter, page counter, load-more flag and response handler. After views are
 * injected, it reads the truck id from the intent, builds the pager and sends one first request
 * per tab. Each handler parses its response and passes the list to that tab's load method. The
 * load method creates the adapter and wires the refresh and load-more listeners, replaces the
 * data, or appends a page. A cursor under the tab headers slides between thirds of the screen
 * width on page change, and the header colors switch when the slide ends.
 */
package com.telremex.cargo.ui;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.adapter.EvaluateAdapter;
import com.telremex.cargo.adapter.TruckPageAdapter;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.base.BaseListView;
import com.telremex.cargo.base.BaseListView.IOnLoadMoreListener;
import com.telremex.cargo.base.BaseListView.IOnRefreshListener;
import com.telremex.cargo.controller.TruckControl;
import com.telremex.cargo.json.ParseTruck;
import com.telremex.cargo.model.CommentModel;
import com.telremex.cargo.model.EvaluateModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/** @类名称: TruckEvaluateActivity
 
  */
@EActivity(R.layout.activity_truck_evaluate)
public class TruckEvaluateActivity extends BaseActivity {
	/**
	 * Intent extra key for the truck id, read as a long; a missing extra reads as 0, which ends
	 * the activity at startup.
	 */
	public static final String TRUCK_ID = "TRUCK_ID";
	@ViewById
	TextView baseTopText;
	@ViewById
	TextView allComments;
	@ViewById
	TextView goodComments;
	@ViewById
	TextView badComments;
	@ViewById
	TextView selectCursor;
	@ViewById
	ViewPager vPager;
	/**
	 * Display width in pixels, read once at startup; the cursor width and every animation offset
	 * are thirds of it.
	 */
	private int screenWidth;
	private LayoutInflater mLayoutInflater;
	private List<View> listViews;
	private long truckID = 0;

	private BaseListView allCommentListView;// 全部评论
	private BaseListView goodCommentListView;// 好评
	private BaseListView badCommentListView;// 差评
	private View noAllComments, noGoodComments, noBadComments;

	/**
	 * Each adapter stays null until the first non-empty page for its tab arrives; the load methods
	 * use that null to decide to create the adapter and attach the listeners.
	 */
	private EvaluateAdapter mAllEvaluateAdapter, mGoodEvaluateAdapter, mBadEvaluateAdapter;
	EvaluateAdapter mEvaluateAdapter;

	ParseTruck mParseTruck;
	TruckControl mTruckControl;
	/**
	 * Refresh listeners reset to this value; it equals DEFAULT_PAGENO, so pages are counted from
	 * 0.
	 */
	final int DEFAULT_PAGE_NUMBER = 0;
	private static final int DEFAULT_PAGENO = 0;
	/**
	 * Page index of the last request per tab: load-more increments it before requesting, and a
	 * failed load-more decrements it back.
	 */
	private int cAllPageNo = DEFAULT_PAGENO;
	private int cGoodPageNo = DEFAULT_PAGENO;
	private int cBadPageNo = DEFAULT_PAGENO;

	/**
	 * Type codes sent with each request. Good is 2 and bad is 1, so the codes do not follow the
	 * tab order.
	 */
	private int mAllType = 0;
	private int mGoodType = 2;
	private int mBadType = 1;

	/**
	 * Tab indices equal the ViewPager positions, which follow the order pages are added to
	 * listViews in initPager.
	 */
	private static final int TAB_ONE = 0;
	private static final int TAB_TWO = 1;
	private static final int TAB_THREE = 2;
	private int currentTAB = TAB_ONE;

	/**
	 * Previously selected position; onPageSelected uses it to choose where the cursor slide
	 * starts.
	 */
	private int lastPosition = 0;

	/**
	 * True while a load-more request for that tab is in flight. The load and refresh methods read
	 * it to decide between appending and replacing, and it is reset after every successful
	 * response and every failed request.
	 */
	boolean AllLoadMore = false, GoodLoadMore = false, BadLoadMore = false;

	@AfterViews
	void initDate() {
		// 获取屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// Integer division, so a 1080 px display gives a 360 px cursor covering one header.
		selectCursor.setWidth(screenWidth / 3);// 设置游标宽度为屏幕的三分之一

		baseTopText.setText("用户评价");
		truckID = getIntent().getLongExtra(TRUCK_ID, 0);
		// A 0 id means no truck to query, so the activity toasts and closes before building the
		// pager or sending requests.
		if (0 == truckID) {
			ToastUtil.showShort("未获取该车辆评论信息");
			finish();
			return;
		}
		// The pager must be built first, because the response handlers write into the list views
		// and empty views created there.
		initPager();

		initData();
	}

	private void initData() {
		// All three requests go out at once with separate handlers, so they can complete in any
		// order.
		getAllComments(cAllPageNo);
		getGoodComments(cGoodPageNo);
		getBadComments(cBadPageNo);
	}

	private void initPager() {
		listViews = new ArrayList<View>();
		mLayoutInflater = getLayoutInflater();

		// Every page is inflated from the same layout with no parent; each keeps its own list
		// view, empty-state view and empty-state text.
		View allView = mLayoutInflater.inflate(R.layout.cargo_comments_pager_layout, null);
		allCommentListView = (BaseListView) allView.findViewById(R.id.listView);
		noAllComments = allView.findViewById(R.id.noData);
		TextView mText = (TextView) allView.findViewById(R.id.noDataText);
		mText.setText(getResources().getString(R.string.listview_noComments));

		View goodView = mLayoutInflater.inflate(R.layout.cargo_comments_pager_layout, null);
		goodCommentListView = (BaseListView) goodView.findViewById(R.id.listView);
		noGoodComments = goodView.findViewById(R.id.noData);
		TextView mGoodText = (TextView) goodView.findViewById(R.id.noDataText);
		mGoodText.setText(getResources().getString(R.string.listview_noComments));

		View badView = mLayoutInflater.inflate(R.layout.cargo_comments_pager_layout, null);
		badCommentListView = (BaseListView) badView.findViewById(R.id.listView);
		noBadComments = badView.findViewById(R.id.noData);
		TextView mBadText = (TextView) badView.findViewById(R.id.noDataText);
		mBadText.setText(getResources().getString(R.string.listview_noComments));

		listViews.add(allView);
		listViews.add(goodView);
		listViews.add(badView);

		// Positions 0, 1 and 2 map to all, good and bad because of the add order above.
		vPager.setAdapter(new TruckPageAdapter(listViews));
		vPager.setCurrentItem(0);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;

			// The slide runs from the old tab's offset to the new one's. For example, with a 1080
			// px width, moving from the third tab to the first animates from 720 to 0.
			switch (position) {
				case TAB_ONE:
					if (lastPosition == TAB_TWO) {
						animation = new TranslateAnimation(screenWidth / 3, 0, 0, 0);
					} else if (lastPosition == TAB_THREE) {
						animation = new TranslateAnimation(screenWidth * 2 / 3, 0, 0, 0);
					}
					break;
				case TAB_TWO:
					if (lastPosition == TAB_ONE) {
						animation = new TranslateAnimation(0, screenWidth / 3, 0, 0);
					} else if (lastPosition == TAB_THREE) {
						animation = new TranslateAnimation(screenWidth * 2 / 3, screenWidth / 3, 0, 0);
					}
					break;
				case TAB_THREE:
					if (lastPosition == TAB_ONE) {
						animation = new TranslateAnimation(0, screenWidth * 2 / 3, 0, 0);
					} else if (lastPosition == TAB_TWO) {
						animation = new TranslateAnimation(screenWidth / 3, screenWidth * 2 / 3, 0, 0);
					}
					break;
			}
			// TranslateAnimation does not move the view's layout, so fillAfter keeps the cursor
			// drawn at the target third after the animation.
			animation.setFillAfter(true);
			animation.setDuration(500);
			selectCursor.startAnimation(animation);

			// The listener is attached after startAnimation, which still works because the
			// animation only runs on later frames.
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Header colors change only when the slide finishes, not at selection time.
					changeCursorColor(position);
				}
			});
			// Recorded after the animation is built, so the next selection slides from this tab.
			lastPosition = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	/**
	 * Highlights the chosen header in the accent color, greys the other two, and records the tab
	 * as current.
	 */
	private void changeCursorColor(int tabID) {
		currentTAB = tabID;
		switch (currentTAB) {
			case TAB_ONE:
				allComments.setTextColor(getResources().getColor(R.color.color_ff6d00));
				goodComments.setTextColor(getResources().getColor(R.color.color_666666));
				badComments.setTextColor(getResources().getColor(R.color.color_666666));
				break;
			case TAB_TWO:
				allComments.setTextColor(getResources().getColor(R.color.color_666666));
				goodComments.setTextColor(getResources().getColor(R.color.color_ff6d00));
				badComments.setTextColor(getResources().getColor(R.color.color_666666));
				break;
			case TAB_THREE:
				allComments.setTextColor(getResources().getColor(R.color.color_666666));
				goodComments.setTextColor(getResources().getColor(R.color.color_666666));
				badComments.setTextColor(getResources().getColor(R.color.color_ff6d00));
				break;
		}
	}

	/**
	 * Header taps only move the pager; the cursor slide and the color change come through
	 * onPageSelected.
	 */
	@Click
	void allComments() {
		currentTAB = TAB_ONE;
		vPager.setCurrentItem(currentTAB);
	}

	@Click
	void badComments() {
		currentTAB = TAB_THREE;
		vPager.setCurrentItem(currentTAB);
	}

	@Click
	void goodComments() {
		currentTAB = TAB_TWO;
		vPager.setCurrentItem(currentTAB);
	}

	@Click
	void baseTopButtLeft() {
		super.scrollToFinishActivity();
	}
	
	/**
	 * Creates the one TruckControl lazily; all three tabs share it, and each request is routed by
	 * its type code and handler.
	 */
	private void getAllComments(int pageNum) {
		if (mTruckControl == null) {
			mTruckControl = new TruckControl();
		}
		mTruckControl.getEvaluateList(truckID, pageNum, mAllType, AllHandler);
	}

	private void getGoodComments(int pageNum) {
		if (mTruckControl == null) {
			mTruckControl = new TruckControl();
		}
		mTruckControl.getEvaluateList(truckID, pageNum, mGoodType, GoodHandler);
	}

	private void getBadComments(int pageNum) {
		if (mTruckControl == null) {
			mTruckControl = new TruckControl();
		}
		mTruckControl.getEvaluateList(truckID, pageNum, mBadType, BadHandler);
	}

	/**
	 * Empties the tab and ends both indicators. It does nothing while a load-more is pending, so
	 * rows already shown are not wiped. It also does nothing before the adapter exists.
	 */
	private void refreshAll() {
		if (!AllLoadMore) {
			if (mAllEvaluateAdapter != null) {
				mAllEvaluateAdapter.clear();
				allCommentListView.onRefreshComplete();
				allCommentListView.onLoadMoreComplete(false);
			}
		}
	}

	private void refreshGood() {
		if (!GoodLoadMore) {
			if (mGoodEvaluateAdapter != null) {
				mGoodEvaluateAdapter.clear();
				goodCommentListView.onRefreshComplete();
				goodCommentListView.onLoadMoreComplete(false);
			}
		}
	}

	private void refreshBad() {
		if (!BadLoadMore) {
			if (mBadEvaluateAdapter != null) {
				mBadEvaluateAdapter.clear();
				badCommentListView.onRefreshComplete();
				badCommentListView.onLoadMoreComplete(false);
			}
		}
	}

	/**
	 * Pull-to-refresh restarts at page 0. The load-more flag is false, so the response replaces
	 * the list through refreshData.
	 */
	private IOnRefreshListener allRefresh = new IOnRefreshListener() {

		@Override
		public void OnRefresh() {
			cAllPageNo = DEFAULT_PAGE_NUMBER;
			getAllComments(cAllPageNo);
		}
	};
	private IOnLoadMoreListener allLoadMore = new IOnLoadMoreListener() {

		@Override
		public void OnLoadMore() {
			// The flag is set before the request so the response is appended. For example, with
			// page 0 shown, this asks for page 1 and adds its rows below.
			AllLoadMore = true;
			cAllPageNo++;
			getAllComments(cAllPageNo);
		}
	};

	private IOnRefreshListener goodRefresh = new IOnRefreshListener() {

		@Override
		public void OnRefresh() {
			cGoodPageNo = DEFAULT_PAGE_NUMBER;
			getGoodComments(cGoodPageNo);
		}
	};

	private IOnLoadMoreListener goodLoadMore = new IOnLoadMoreListener() {

		@Override
		public void OnLoadMore() {
			GoodLoadMore = true;
			cGoodPageNo++;
			getGoodComments(cGoodPageNo);
		}
	};
	private IOnRefreshListener badRefresh = new IOnRefreshListener() {

		@Override
		public void OnRefresh() {
			cBadPageNo = DEFAULT_PAGE_NUMBER;
			getBadComments(cBadPageNo);
		}
	};

	private IOnLoadMoreListener badLoadMore = new IOnLoadMoreListener() {

		@Override
		public void OnLoadMore() {
			BadLoadMore = true;
			cBadPageNo++;
			getBadComments(cBadPageNo);
		}
	};

	// 加载全部评论列表
	private void loadAllCommentsListView(final List<EvaluateModel> emList) {
		// The empty view is hidden first and re-shown only for an empty first page. An empty page
		// during load-more keeps the existing rows. Listeners are attached only when the adapter
		// is created, so refresh and load-more need at least one non-empty page first.
		noAllComments.setVisibility(View.GONE);

		if (emList != null && !emList.isEmpty()) {
			if (mAllEvaluateAdapter != null && allCommentListView != null) {
				if (AllLoadMore) {
					for (int i = 0; i < emList.size(); i++) {
						mAllEvaluateAdapter.addItem(emList.get(i));
					}
				} else {
					mAllEvaluateAdapter.refreshData(emList);
					allCommentListView.onRefreshComplete();
				}
			} else {
				mAllEvaluateAdapter = new EvaluateAdapter(this, emList);
				allCommentListView.setAdapter(mAllEvaluateAdapter);
				allCommentListView.setOnRefreshListener(allRefresh);
				allCommentListView.setOnLoadMoreListener(allLoadMore);
			}
		} else {
			if (!AllLoadMore) {
				noAllComments.setVisibility(View.VISIBLE);
			}
			refreshAll();
		}
		// Every path clears the flag and ends the load-more indicator, so the next load-more can
		// start.
		AllLoadMore = false;
		allCommentListView.onLoadMoreComplete(false);
	}

	// 加载好评列表
	private void loadGoodCommentsListView(final List<EvaluateModel> emList) {
		// Same flow as the all-tab method, with the good tab's adapter, flag, empty view and
		// listeners.
		noGoodComments.setVisibility(View.GONE);
		if (emList != null && !emList.isEmpty()) {
			if (mGoodEvaluateAdapter != null && goodCommentListView != null) {
				if (GoodLoadMore) {
					for (int i = 0; i < emList.size(); i++) {
						mGoodEvaluateAdapter.addItem(emList.get(i));
					}
				} else {
					mGoodEvaluateAdapter.refreshData(emList);
					goodCommentListView.onRefreshComplete();
				}
			} else {
				mGoodEvaluateAdapter = new EvaluateAdapter(this, emList);
				goodCommentListView.setAdapter(mGoodEvaluateAdapter);
				goodCommentListView.setOnRefreshListener(goodRefresh);
				goodCommentListView.setOnLoadMoreListener(goodLoadMore);
			}
		} else {
			if (!GoodLoadMore) {
				noGoodComments.setVisibility(View.VISIBLE);
			}
			refreshGood();
		}
		GoodLoadMore = false;
		goodCommentListView.onLoadMoreComplete(false);
	}

	// 加载差评列表
	private void loadBadCommentsListView(final List<EvaluateModel> emList) {
		// Same flow as the all-tab method, with the bad tab's adapter, flag, empty view and
		// listeners.
		noBadComments.setVisibility(View.GONE);
		if (emList != null && !emList.isEmpty()) {
			if (mBadEvaluateAdapter != null && badCommentListView != null) {
				if (BadLoadMore) {
					for (int i = 0; i < emList.size(); i++) {
						mBadEvaluateAdapter.addItem(emList.get(i));
					}
				} else {
					mBadEvaluateAdapter.refreshData(emList);
					badCommentListView.onRefreshComplete();
				}
			} else {
				mBadEvaluateAdapter = new EvaluateAdapter(this, emList);
				badCommentListView.setAdapter(mBadEvaluateAdapter);
				badCommentListView.setOnRefreshListener(badRefresh);
				badCommentListView.setOnLoadMoreListener(badLoadMore);
			}
		} else {
			if (!BadLoadMore) {
				noBadComments.setVisibility(View.VISIBLE);
			}
			refreshBad();
		}
		BadLoadMore = false;
		badCommentListView.onLoadMoreComplete(false);
	}
 

	/**
	 * Shows a loading view keyed by soleCode when the request starts and hides it with the same
	 * key when it finishes.
	 */
	private SimpleResponseHandler AllHandler = new SimpleResponseHandler(this) {

		final long soleCode = ClassUtils.getSoleCode(TruckEvaluateActivity.class);
		@Override
		public void onStart() {
			LoadingView.showLoading(TruckEvaluateActivity.this, soleCode);
		}
		
		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}
		@Override
		public void onFailure(Throwable error, String content) {
			// On failure the list is cleared, unless a load-more was pending: that one ends, and
			// its page is asked for again by the next load-more.
			if (AllLoadMore) {
				// For example, a failed request for page 2 puts the counter back to 1.
				cAllPageNo--;
			}
			refreshAll();
			AllLoadMore = false;
			allCommentListView.onLoadMoreComplete(false);
		}

		@Override
		protected void onResponse(String response) {
			if (mParseTruck == null) {
				mParseTruck = new ParseTruck();
			}
			// Only this response carries the totals, so it sets the counts on all three headers. A
			// null parse result leaves the list, the flag and the indicator as they were.
			CommentModel mCommentModel = mParseTruck.parseTruckComments(response);
			if (mCommentModel != null) {
				allComments.setText("全部（" + mCommentModel.allCommentsNum + "）");
				goodComments.setText("好评（" + mCommentModel.goodCommentsNum + "）");
				badComments.setText("差评（" + mCommentModel.badCommentsNum + "）");

				loadAllCommentsListView(mCommentModel.mComments);
			}
		}
	};
	/**
	 * Same loading and failure handling as AllHandler. Its response yields only a list, so the
	 * header counts come from the all-tab response.
	 */
	private SimpleResponseHandler GoodHandler = new SimpleResponseHandler(this) {
		final long soleCode = ClassUtils.getSoleCode(TruckEvaluateActivity.class);
		@Override
		public void onStart() {
			LoadingView.showLoading(TruckEvaluateActivity.this, soleCode);
		}
		
		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}
		@Override
		public void onFailure(Throwable error, String content) {
			if (GoodLoadMore) {
				cGoodPageNo--;
			}
			refreshGood();
			GoodLoadMore = false;
			goodCommentListView.onLoadMoreComplete(false);
		}

		@Override
		protected void onResponse(String response) {
			if (mParseTruck == null) {
				mParseTruck = new ParseTruck();
			}
			// The parsed list may be null or empty; the load method treats both as no rows.
			loadGoodCommentsListView(mParseTruck.parseTruckEvaluateList(response));
		}
	};
	/**
	 * Same as GoodHandler for the bad tab, with its own page counter and load-more flag.
	 */
	private SimpleResponseHandler BadHandler = new SimpleResponseHandler(this) {
		final long soleCode = ClassUtils.getSoleCode(TruckEvaluateActivity.class);
		@Override
		public void onStart() {
			LoadingView.showLoading(TruckEvaluateActivity.this, soleCode);
		}
		
		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}
		@Override
		public void onFailure(Throwable error, String content) {
			if (BadLoadMore) {
				cBadPageNo--;
			}
			refreshBad();
			BadLoadMore = false;
			badCommentListView.onLoadMoreComplete(false);
		}

		@Override
		protected void onResponse(String response) {
			if (mParseTruck == null) {
				mParseTruck = new ParseTruck();
			}
			loadBadCommentsListView(mParseTruck.parseTruckEvaluateList(response));
		}
	};

}
