/*
 * Shows the signed-in user's orders in two tabs, fetched page by page through TradeControl, with
 * empty and not-logged-in panels. The static tabIndex picks the tab, and loadData turns it into
 * the status argument of the request. Resume, touch, tab taps, refresh and return from details
 * call clear and then loadData, which restarts at page 0. Results reach getListHandler, which
 * passes successful content to handleSuccess. There a first page replaces orderList and builds a
 * new adapter, while a load-more page is appended. isLoading and isLoadMore are shared by the
 * handler, the paging callbacks and showNoData.
 */
package com.telremex.cargo.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.app.lib.utils.NetUtil;
import com.telremex.cargo.adapter.OrderManageAdapter;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.base.BaseApplication;
import com.telremex.cargo.base.BaseListView;
import com.telremex.cargo.controller.TradeControl;
import com.telremex.cargo.json.ParseOrder;
import com.telremex.cargo.model.OrderListModel;
import com.telremex.cargo.model.OrderModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.service.XmppService;
import com.telremex.cargo.ui.account.LoginActivity;
import com.telremex.cargo.ui.account.RegisterSetPhoneActivity;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.PreferenceUtils;
import com.telremex.cargo.utils.ToastUtil;

import java.util.List;

@EActivity(R.layout.activity_order_manage)
public class OrderManageActivity extends BaseActivity implements
		BaseListView.IOnRefreshListener, BaseListView.IOnLoadMoreListener {
	@ViewById
	TextView noTitle;
	@ViewById
	LinearLayout listNoData;
	@ViewById
	BaseListView listView;
	@ViewById
	LinearLayout not_login;
	private OrderManageAdapter orderManageAdapter;
	private Context mContext;
	@ViewById
	Button baseTopButtLeft, baseTopButtRight;
	@ViewById
	TextView baseTopText;
	private List<OrderModel> orderList;
	private TradeControl mTradeControl = new TradeControl();
	/**
	 * Pages count from 0, and clear puts currentPage back to this value.
	 */
	private final int DEFAULT_PAGE_NUMBER = 0;
	private int currentPage = 0;
	@ViewById
	ImageView completeRedPoint;
	@ViewById
	ImageView noCompleteRedPoint;
	@ViewById
	RelativeLayout completeLayout;
	@ViewById
	RelativeLayout noCompleteLayout;
	@ViewById
	TextView completeText;
	@ViewById
	TextView noCompleteText;
	/**
	 * Set by OnLoadMore, and read by handleSuccess and showNoData to tell an appended page from a
	 * first page.
	 */
	private boolean isLoadMore;// 加载更多flag
	private boolean isLoading;// 是否正在加载flag
	private ParseOrder mParseOrder;
	/**
	 * 1 is the unfinished tab and 2 is the finished tab; with any other value loadData sends no
	 * request. Being static, it keeps the last chosen tab for new instances of this activity.
	 */
	public static int tabIndex = 1;

	@AfterViews
	void initDate() {
		mContext = this;
		baseTopText.setText("订单管理");
		baseTopButtLeft.setVisibility(View.VISIBLE);
		baseTopButtRight.setVisibility(View.GONE);
		// Opening this screen resets the "msg_offer" preference flag.
		PreferenceUtils.setPrefBoolean(mContext, "msg_offer", false);
		setSwipeBackEnable(false);
	}

	@Click
	void baseTopButtLeft() {
		this.finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent runs only for touches no view consumed, and each such event
		// reloads from page 0.
		clear();
		loadData();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		// The red points mirror preference flags; the tab click handlers set these flags back to
		// false.
		boolean hasOrderMsgNo = PreferenceUtils.getPrefBoolean(mContext,
				"msg_order_unfinish", false);
		if (hasOrderMsgNo) {
			noCompleteRedPoint.setVisibility(View.VISIBLE);
		} else {
			noCompleteRedPoint.setVisibility(View.GONE);
		}
		boolean hasOrderMsg = PreferenceUtils.getPrefBoolean(mContext,
				"msg_order_finish", false);
		if (hasOrderMsg) {
			completeRedPoint.setVisibility(View.VISIBLE);
		} else {
			completeRedPoint.setVisibility(View.GONE);
		}
		listNoData.setVisibility(View.GONE);
		// Restores the tab highlight from the static tabIndex, which may have been set by an
		// earlier instance.
		if (tabIndex == 1) {
			noCompleteLayout
					.setBackgroundResource(R.drawable.base_sub_top_bar_new_button_ck);
			completeLayout
					.setBackgroundResource(R.drawable.base_sub_top_bar_new_button_bg);
			noCompleteText.setTextColor(BaseApplication.baseApp
					.getResources().getColorStateList(R.color.color_ff6d00));
			completeText.setTextColor(BaseApplication.baseApp.getResources()
					.getColorStateList(R.color.color_999999));
		} else if (tabIndex == 2) {
			noCompleteLayout
					.setBackgroundResource(R.drawable.base_sub_top_bar_new_button_bg);
			completeLayout
					.setBackgroundResource(R.drawable.base_sub_top_bar_new_button_ck);
			noCompleteText.setTextColor(BaseApplication.baseApp
					.getResources().getColorStateList(R.color.color_999999));
			completeText.setTextColor(BaseApplication.baseApp.getResources()
					.getColorStateList(R.color.color_ff6d00));
		}
		clear();
		loadData();
		super.onResume();
	}

	@Click
	void listNoData() {
		// Retries with the current page and flags, without calling clear.
		loadData();
	}

	@Click
	void noCompleteLayout() {
		EventCount.onEvent(mContext, "order_manage_tab_unfinished_event");
		listNoData.setVisibility(View.GONE);
		noCompleteLayout
				.setBackgroundResource(R.drawable.base_sub_top_bar_new_button_ck);
		completeLayout
				.setBackgroundResource(R.drawable.base_sub_top_bar_new_button_bg);
		noCompleteText.setTextColor(BaseApplication.baseApp
				.getResources().getColorStateList(R.color.color_ff6d00));
		completeText.setTextColor(BaseApplication.baseApp.getResources()
				.getColorStateList(R.color.color_999999));
		// Must be set before loadData so the request asks for status "0".
		tabIndex = 1;
		PreferenceUtils.setPrefBoolean(mContext, "msg_order_unfinish", false);
		noCompleteRedPoint.setVisibility(View.GONE);
		clear();
		loadData();
	}

	@Click
	void completeLayout() {
		EventCount.onEvent(mContext, "order_manage_tab_finished_event");
		listNoData.setVisibility(View.GONE);
		noCompleteLayout
				.setBackgroundResource(R.drawable.base_sub_top_bar_new_button_bg);
		completeLayout
				.setBackgroundResource(R.drawable.base_sub_top_bar_new_button_ck);
		noCompleteText.setTextColor(BaseApplication.baseApp
				.getResources().getColorStateList(R.color.color_999999));
		completeText.setTextColor(BaseApplication.baseApp.getResources()
				.getColorStateList(R.color.color_ff6d00));
		tabIndex = 2;
		PreferenceUtils.setPrefBoolean(mContext, "msg_order_finish", false);
		completeRedPoint.setVisibility(View.GONE);
		clear();
		loadData();
	}

	@Click
	void register() {
		toRegister();
	}

	@Click
	void login() {
		toLogin();
	}

	/**
	 * Puts paging back to the first page and empties the shown list before a fresh load.
	 */
	private void clear() {
		isLoadMore = false;
		isLoading = false;
		// 恢复初始化 第一页
		currentPage = DEFAULT_PAGE_NUMBER;
		// Uses BaseListView's boolean setVisibility overload.
		listView.setVisibility(false);
		if (orderList != null) {
			orderList.clear();
		}
		if (orderManageAdapter != null) {
			orderManageAdapter.clear();
		}
	}

	private void loadData() {
		// When not logged in, shows the login/register panel and sends no request.
		if (!AppConfig.isLogined()) {
			listNoData.setVisibility(View.GONE);
			not_login.setVisibility(View.VISIBLE);
			listView.setVisibility(false);
		} else {
			not_login.setVisibility(View.GONE);
			// Tab 1 requests status "0" and tab 2 requests status "1", both for currentPage.
			if (tabIndex == 1) {
				mTradeControl.getOrderList(currentPage, getListHandler, "0");
			} else if (tabIndex == 2) {
				mTradeControl.getOrderList(currentPage, getListHandler, "1");
			}
		}
	}

	private SimpleResponseHandler getListHandler = new SimpleResponseHandler(
			this) {
		// One key per activity class, so the hideLoading in onFinish closes the dialog that
		// onStart opened.
		final long soleCode = ClassUtils.getSoleCode(OrderManageActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(mContext, soleCode);
			isLoading = true;
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
			isLoading = false;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Shows the failure text, then either the "no more data" toast or the empty panel,
			// depending on isLoadMore.
			ToastUtil.showShort(content);
			isLoading = false;
			showNoData();
		}

		@Override
		protected void onResponse(String response) {
			listView.setVisibility(true);
			handleSuccess(response);
		}

		@Override
		protected void onError(String response) {
			// A response reported as an error is handled the same as an empty result.
			showNoData();
		}
	};

	/**
	 * For example, page 0 returns 10 orders with hasNextPage true. orderList becomes those 10, a
	 * new adapter is built, and onLoadMoreComplete(false) keeps paging on. A later page 1 of 5
	 * orders is appended for 15 in total. An empty or null list goes to showNoData instead.
	 */
	private void handleSuccess(String content) {
		if (tabIndex == 1 || tabIndex == 2) {
			if (mParseOrder == null) {
				mParseOrder = new ParseOrder();
			}
			OrderListModel model = mParseOrder.parseOrderList(content);
			List<OrderModel> list = model.orderModelList;
			if (list != null && list.size() > 0) {
				if (isLoadMore) {
					// Items are appended only when an adapter already exists.
					if (list != null && list.size() > 0 && orderManageAdapter != null) {
						for (int i = 0; i < list.size(); i++) {
							orderList.add(list.get(i));
						}
					}
					orderManageAdapter.notifyDataSetChanged();
					isLoadMore = false;
				} else {
					orderList = list;
					initListView();
				}
				// Passes true when the server reports no next page, which ends load-more.
				listView.onLoadMoreComplete(model.hasNextPage ? false : true);
			} else {
				showNoData();
			}
		}
		isLoading = false;
	}

	@ItemClick
	void listViewItemClicked(int position) {
		EventCount
				.onEvent(mContext, "order_manage_item_click_event");
		// The detail screen opens only when the network is available.
		if (NetUtil.getNetCanAvailable(OrderManageActivity.this)) {
			OrderModel om = (OrderModel) listView
					.getItemAtPosition(position);
			if (om != null) {
				// 通知推送服务取消红点
				XmppService.mXmppHandler
						.sendEmptyMessage(XmppService.HIDE_NEW_TRADE_IMAGE);
				Intent intent = new Intent(OrderManageActivity.this,
						ClassUtils.getAAClass(TradeDetailsActivity.class));
				intent.putExtra("PARAM_ORDER_ID", om.id);
				// onActivityResult reloads only when the details return
				// TradeDetailsActivity.resultCode.
				this.startActivityForResult(intent, TradeDetailsActivity.requestCode);
			}
		} else {
			ToastUtil.showNoNetWork();
		}
	}

	private void showNoData() {
		// During load-more, "no data" means the last page was passed: it shows a toast and marks
		// the end. Otherwise it shows the empty panel and clears the adapter.
		if (isLoadMore) {
			ToastUtil.noMoreData();
			isLoadMore = false;
			listView.onLoadMoreComplete(true);
		} else {
			noTitle.setText("暂无记录");
			listView.setVisibility(BaseListView.GONE);
			listNoData.setVisibility(View.VISIBLE);
			if(orderManageAdapter != null){
				orderManageAdapter.clear();
			}
		}
	}

	/**
	 * Called for each first page, so it builds a new adapter around orderList each time and
	 * re-registers the refresh and load-more listeners.
	 */
	private void initListView() {
		if (orderList != null && orderList.size() > 0) {
			orderManageAdapter = new OrderManageAdapter(mContext, orderList);
			listView.setAdapter(orderManageAdapter);
			listNoData.setVisibility(View.GONE);
			listView.setVisibility(BaseListView.VISIBLE);
		} else {
			showNoData();
		}
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		// Ends any pull-to-refresh animation that started this load.
		listView.onRefreshComplete();
	}

	/**
	 * While a request is already running, no new request is sent and the page number stays.
	 */
	@Override
	public void OnLoadMore() {
		// isLoadMore is set before the isLoading check, so handleSuccess appends whatever response
		// arrives next.
		if (NetUtil.getNetCanAvailable(OrderManageActivity.this)) {
			isLoadMore = true;
			if (!isLoading) {
				currentPage++;
				loadData();
			}
		} else {
			// Passing false leaves load-more enabled so the user can try again once online.
			listView.onLoadMoreComplete(false);
			ToastUtil.showNoNetWork();
		}
	}

	@Override
	public void OnRefresh() {
		if (NetUtil.getNetCanAvailable(OrderManageActivity.this)) {
			// clear runs before the isLoading check and resets isLoading to false.
			clear();
			if (!isLoading) {
				loadData();
			}
		} else {
			listView.onRefreshComplete();
			ToastUtil.showNoNetWork();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a plain back press, keeps the current list.
		if (requestCode == TradeDetailsActivity.requestCode && resultCode == TradeDetailsActivity.resultCode) {
			clear();
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key finishes the activity at once and returns true to consume the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void toRegister() {
		Intent intent = new Intent(OrderManageActivity.this, ClassUtils.getAAClass(RegisterSetPhoneActivity.class));
		startActivity(intent);
	}

	private void toLogin() {
		Intent intent = new Intent(OrderManageActivity.this, ClassUtils.getAAClass(LoginActivity.class));
		// Opens login with TYPE_HALFWAY; the register button starts RegisterSetPhoneActivity with
		// no extras.
		intent.putExtra("TYPE", LoginActivity.TYPE_HALFWAY);
		startActivity(intent);
	}

}
