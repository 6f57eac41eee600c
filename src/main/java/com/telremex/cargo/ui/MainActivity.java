/*
 * Main screen: once its views are bound, it builds a left sliding menu, requests the truck type
 * list into a pull-to-refresh list, starts the XMPP service and checks the update model passed in
 * the launching intent. Tapping a truck type stores it in the static CarType and opens the address
 * screen with a FindCarModel carrying that type's value. Menu entries that need login first
 * remember their target in mSlidingClickIntent, open login for a result, and start that target
 * once login reports success. Red dots are recomputed in onResume from saved read flags.
 * carTypeHandler and onRefresh share isLoading, so a pull refresh is skipped while a request is
 * running.
 */
package com.telremex.cargo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.app.lib.utils.NetUtil;
import com.telremex.cargo.adapter.SelectListAdapter;
import com.telremex.cargo.base.BaseApplication;
import com.telremex.cargo.controller.CarControl;
import com.telremex.cargo.controller.VersionUpdateControl;
import com.telremex.cargo.json.ParseCarType;
import com.telremex.cargo.model.CarTypeModel;
import com.telremex.cargo.model.FindCarModel;
import com.telremex.cargo.model.VersionUpdateModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.service.XmppService;
import com.telremex.cargo.ui.account.AccountActivity;
import com.telremex.cargo.ui.account.LoginActivity;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.dialog.OneButtonPopDialog;
import com.telremex.cargo.ui.dialog.VersionUpdateDialog;
import com.telremex.cargo.ui.line.AddAddressActivity;
import com.telremex.cargo.ui.setting.FavoritesTruckActivity;
import com.telremex.cargo.ui.setting.InvitationActivity;
import com.telremex.cargo.ui.setting.MyBill;
import com.telremex.cargo.ui.setting.SettingCommonActivity;
import com.telremex.cargo.ui.setting.WealthActivity;
import com.telremex.cargo.ui.setting.WebViewActivity;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.PreferenceUtils;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.utils.VersionUtil;
import com.telremex.cargo.widget.PullListView;
import com.telremex.cargo.zxing.activity.CaptureActivity;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_main_order)
public class MainActivity extends Activity implements View.OnClickListener,
		VersionUpdateControl.UpdateCallBack, PullListView.IXListViewListener {

	@ViewById
	PullListView cartypelistView;

	@ViewById
	LinearLayout noData;

	@ViewById
	ImageView pull_icon;

	@ViewById
	ImageView redPoint;

	private SlidingMenu menu;// 页面左滑面板
	/**
	 * Screen picked from the menu before the user logged in; onActivityResult starts it after
	 * login succeeds.
	 */
	private Intent mSlidingClickIntent = null;
	/**
	 * Set true in carTypeHandler.onStart and false on finish, failure or response; onRefresh
	 * starts no request while it is true.
	 */
	private boolean isLoading = false;

	public static final String MENU_ORDER_SHOW_TAG = "menu_order_show_tag";
	public static final String MENU_ORDER_HIDE_TAG = "menu_order_hide_tag";
	public static final String MENU_READSTART_HIDE_TAG = "menu_readstart_hide_tag";

	private LayoutInflater inflater;

	private TextView bill_new_icon;// 账单小红点
	private TextView ordermanage_new_icon;// 订单小红点

	private Context mContext;
	/**
	 * Public and static, so it is readable without an instance; each list tap overwrites it.
	 */
	public static CarTypeModel CarType;

	/**
	 * Chooses append versus replace in loadListView, and keeps refreshList from clearing the list
	 * while true.
	 */
	private boolean isLoadMore; // 加载更多
	private FindCarModel mTextOrderModel;

	public static final int NUMBER_DEFAULT = -1;
	public static final int REQUEST_CAMERA = 1;
	public static final int requestCode = 21;
	public static final int resultCode = 22;

	private VersionUpdateModel mVersionUpdateModel;
	private SelectListAdapter mAdapter;
	/**
	 * Replaced by every response; item taps index into it.
	 */
	List<CarTypeModel> CarTypeList;

	/**
	 * initsliding runs first because it attaches the menu layout that initSlidingView looks views
	 * up in. getCarType only starts the request, and the list fills later in carTypeHandler.
	 * checkUpdate gets isTips false, so nothing is shown when there is no update.
	 */
	@AfterViews
	void initDate() {
		mContext = this;
		initsliding();
		getCarType();
		// 启动服务
		XmppService.startOrStopService(true);
		mVersionUpdateModel = (VersionUpdateModel) getIntent()
				.getSerializableExtra(WelcomeActivity.VERSION_MODE);
		checkUpdate(mVersionUpdateModel, false);
	}

	@ItemClick
	void cartypelistViewItemClicked(int position) {
		// List positions are one ahead of CarTypeList indices: tapping position 1 reads element 0.
		CarType = CarTypeList.get(position - 1);
		mTextOrderModel = new FindCarModel();
		// Only the type's value goes into the fresh FindCarModel.
		mTextOrderModel.needModule = CarType.value;

		Intent intent = new Intent(this,
				ClassUtils.getAAClass(AddAddressActivity.class));
		intent.putExtra("ORDERTYPE_TAG", AddAddressActivity.ORDERTYPE_TEXT);
		intent.putExtra("OrderModel", mTextOrderModel);
		this.startActivity(intent);
	}

	/**
	 * Callbacks for the truck type request. soleCode keys the loading overlay, so hideLoading
	 * closes the one onStart opened.
	 */
	private SimpleResponseHandler carTypeHandler = new SimpleResponseHandler(
			this) {
		final long soleCode = ClassUtils.getSoleCode(MainActivity.class);

		@Override
		public void onStart() {
			MainActivity.this.isLoading = true;
			LoadingView.showLoading(MainActivity.this, soleCode);
		}

		@Override
		public void onFinish() {
			MainActivity.this.isLoading = false;
			MainActivity.this.cartypelistView.stopRefresh();
			LoadingView.hideLoading(soleCode);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Shows the empty view unless loading more, then reports the network error.
			MainActivity.this.refreshList();
			MainActivity.this.isLoading = false;
			MainActivity.this.cartypelistView.stopRefresh();
			ToastUtil.netError();
		}

		@Override
		protected void onResponse(String response) {
			// Starts from an empty list, so an empty response reaches loadListView as empty and
			// shows the no-data view. A non-empty one is parsed, and its raw text is saved.
			CarTypeList = new ArrayList<CarTypeModel>();
			if (StringUtil.isNotEmpty(response)) {
				CarTypeList = ParseCarType.parseCarType(response);
				AppSaveConfig.saveCarTypes(response);
			}
			loadListView(CarTypeList);
			cartypelistView.stopRefresh();
			isLoading = false;
		}
	};

	/**
	 * 加载数据
	 * 
	 * @param cmList
	 */
	private void loadListView(List<CarTypeModel> cmList) {
		// Null or empty data switches to the no-data view through refreshList.
		if (cmList == null || cmList.isEmpty()) {
			refreshList();
		} else {
			noData.setVisibility(View.GONE);
			cartypelistView.setVisibility(View.VISIBLE);
			// First load builds the adapter and registers this activity as the refresh listener,
			// with pull-up loading off. Later loads reuse the adapter.
			if (mAdapter == null || cartypelistView == null) {
				mAdapter = new SelectListAdapter(this, cmList);
				cartypelistView.setAdapter(mAdapter);
				cartypelistView.setXListViewListener(this);
				cartypelistView.setPullLoadEnable(false);
			} else {
				if (isLoadMore) {
					for (int i = 0; i < cmList.size(); i++) {
						mAdapter.addItem(cmList.get(i));
					}
				} else {
					mAdapter.refreshData(cmList);
					cartypelistView.stopRefresh();
				}
			}
		}

		// After every load, load-more mode is reset and pull-up disabled; otherwise the refresh
		// header is stopped.
		if ((isLoadMore) && (cartypelistView != null)) {
			isLoadMore = false;
			cartypelistView.setPullLoadEnable(false);
		} else if (cartypelistView != null) {
			cartypelistView.stopRefresh();
		}
	}

	/**
	 * 刷新数据列表
	 */
	private void refreshList() {
		// While loading more, the shown rows are kept; otherwise they are cleared and the no-data
		// view replaces the list.
		if (!isLoadMore) {
			if (mAdapter != null) {
				mAdapter.clear();
			}
			noData.setVisibility(View.VISIBLE);
			cartypelistView.setVisibility(View.GONE);
		}
	}

	/**
	 * 检测更新
	 * 
	 * @param mVersionUpdateModel
	 *            更新数据
	 * @param isTips
	 *            是否为手动检查（无更新时也提示）
	 */
	private void checkUpdate(VersionUpdateModel mVersionUpdateModel,
			boolean isTips) {
		// A missing model or empty download URL counts as no update; only a manual check (isTips)
		// reports that.
		if ((mVersionUpdateModel == null)
				|| (StringUtil.isEmpty(mVersionUpdateModel.downloadUrl))) {
			if (isTips) {
				ToastUtil.showShort("已是最新版本!");
			}
		} else {
			// A mandatory update always shows the blocking dialog, regardless of isTips or any
			// ignored version.
			if (mVersionUpdateModel.updatingMust) {
				// 强制更新
				showForceUpdateDialog(mVersionUpdateModel);
			} else {
				if (isTips) {
					// 每次都提示更新
					showUpdateDialog(mVersionUpdateModel);
				} else {
					// 如果以前忽略掉的版本低于现在需要提示更新的版本，则进行提示，否则就不进行提示
					int ignoreVersion = PreferenceUtils.getPrefInt(mContext,
							"ignore_version", 0);
					if (ignoreVersion < mVersionUpdateModel.versionCode) {
						showUpdateDialog(mVersionUpdateModel);
					}
				}
			}
			// Shown whenever a download URL exists, whichever dialog path ran.
			findViewById(R.id.versionRedPoint).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 强制更新提示
	 */
	private void showForceUpdateDialog(final VersionUpdateModel model) {
		// The dialog would otherwise show empty text.
		if (StringUtil.isEmpty(model.updatingInfo)) {
			model.updatingInfo = "您有新的版本";
		}
		OneButtonPopDialog dialog = new OneButtonPopDialog(MainActivity.this,
				R.style.guideDialog, model.updatingInfo, "更新",
				new OneButtonPopDialog.BtnCallBack() {
					@Override
					public void buttonEvent() {
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							// ACTION_VIEW with the download URL hands it to whatever app handles
							// it; a failure to start only shows a toast.
							Uri content_url = Uri.parse(model.downloadUrl);
							intent.setData(content_url);
							MainActivity.this.startActivity(intent);
						} catch (Exception e) {
							ToastUtil.showShort("下载地址出错啦");
						}
						// Closes this activity whether or not the link opened.
						finish();
					}
				});
		// Neither outside touches nor back dismiss it, so the button is the only way out.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	private void showUpdateDialog(final VersionUpdateModel model) {
		VersionUpdateDialog dialog = new VersionUpdateDialog(mContext,
				R.style.guideDialog, model.updatingInfo,
				new VersionUpdateDialog.BtnCallBack() {
					@Override
					public void rightEvent() {
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							// Same launch as the forced dialog, but this activity stays open.
							Uri content_url = Uri.parse(model.downloadUrl);
							intent.setData(content_url);
							MainActivity.this.startActivity(intent);
						} catch (Exception e) {
							ToastUtil.showShort("下载地址出错啦");
						}

					}

					@Override
					public void middlerEvent() {

					}

					@Override
					public void leftEvent() {
						// Stores this versionCode so later automatic checks skip it until a higher
						// one arrives.
						PreferenceUtils.setPrefInt(mContext, "ignore_version",
								model.versionCode);
					}
				});

		dialog.show();
	}

	/**
	 * 初始化左滑面板
	 */
	private void initsliding() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.drawer_shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// Two thirds of the screen width, e.g. 1080 px gives a 720 px panel.
		menu.setBehindWidth(AppConfig.phoneWidth * 2 / 3);
		menu.setFadeDegree(0.35f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// initSlidingView must follow this, since the ids it looks up live in this layout.
		menu.setMenu(R.layout.activity_sliding);
		initSlidingView();
	}

	/**
	 * 打开，关闭 左滑面板
	 */
	public void toggleMenu() {
		menu.toggle();
	}

	/**
	 * 打开左滑面板
	 */
	@Click
	void sliding_menu_btn_layout() {
		toggleMenu();
	}

	/**
	 * 重新加载数据
	 */
	@Click
	void noData() {
		getCarType();
	}

	@Click
	void chargesintroduce() {
		Intent intent = new Intent(this,
				ClassUtils.getAAClass(WebViewActivity.class));
		intent.putExtra("WEB_VIEW_HTML", WebViewActivity.STANDARDRATES);
		startActivity(intent);
	}

	/**
	 * 回收活动
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Starts the remembered target only when login returned its own request and success codes.
		if (LoginActivity.requestCode == requestCode
				&& LoginActivity.resultCode == resultCode
				&& mSlidingClickIntent != null) {
			startActivity(mSlidingClickIntent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void toLogin() {
		Intent intent = new Intent(this,
				ClassUtils.getAAClass(LoginActivity.class));
		// Passes TYPE_HALFWAY to LoginActivity and waits for its result under
		// LoginActivity.requestCode.
		intent.putExtra("TYPE", LoginActivity.TYPE_HALFWAY);
		startActivityForResult(intent, LoginActivity.requestCode);
	}

	/**
	 * 初始化左滑面板中的视图
	 */
	private void initSlidingView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findViewById(R.id.menu_invite).setOnClickListener(this);
		findViewById(R.id.menu_fortune).setOnClickListener(this);
		findViewById(R.id.menu_collection).setOnClickListener(this);
		findViewById(R.id.menu_accounts).setOnClickListener(this);
		findViewById(R.id.menu_general).setOnClickListener(this);
		findViewById(R.id.menu_version).setOnClickListener(this);
		findViewById(R.id.menu_ordermanage).setOnClickListener(this);
		findViewById(R.id.menu_bill).setOnClickListener(this);

		TextView versionName = (TextView) findViewById(R.id.menu_versionName);
		ordermanage_new_icon = (TextView) findViewById(R.id.ordermanage_new_icon);
		bill_new_icon = (TextView) findViewById(R.id.bill_new_icon);
		versionName.setText("当前版本：" + VersionUtil.getVersionName(this).toString());
		// These flags read true once the item was opened, so its dot is hidden from the start.
		if (AppSaveConfig.getInvitationstatus()) {
			findViewById(R.id.invite_new_icon).setVisibility(View.GONE);
		}
		if (AppSaveConfig.getWealthstatus()) {
			findViewById(R.id.fortune_new_icon).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Login-gated entries share one pattern: when logged out they store the target and open
		// login; otherwise they clear the item's unread state and open it directly.
		if (id == R.id.menu_invite) {// 邀请有奖
			EventCount.onEvent(MainActivity.this, "menu_invite_friend_event");
			if (!AppConfig.isLogined()) {
				mSlidingClickIntent = new Intent(this,
						ClassUtils.getAAClass(InvitationActivity.class));
				toLogin();
			} else {
				AppSaveConfig.saveInvitationRead();
				// The main dot is hidden only if wealth was read too; bill and order flags are not
				// checked here.
				if (AppSaveConfig.getWealthstatus()) {
					hideRedStarIcon();
				}
				startActivity(new Intent(this,
						ClassUtils.getAAClass(InvitationActivity.class)));
				findViewById(R.id.invite_new_icon).setVisibility(View.GONE);
			}
		} else if (id == R.id.menu_bill) {// 我的账单
			if (!AppConfig.isLogined()) {
				mSlidingClickIntent = new Intent(this,
						ClassUtils.getAAClass(MyBill.class));
				toLogin();
			} else {
				AppSaveConfig.saveBillUnread(false);
				if (AppSaveConfig.getBillStatus()) {
					hideRedStarIcon();
				}
				startActivity(new Intent(this,
						ClassUtils.getAAClass(MyBill.class)));
			}
		} else if (id == R.id.menu_fortune) {// 我的财富
			EventCount.onEvent(MainActivity.this, "menu_my_wealth_event");
			if (!AppConfig.isLogined()) {
				mSlidingClickIntent = new Intent(this,
						ClassUtils.getAAClass(WealthActivity.class));
				toLogin();
			} else {
				AppSaveConfig.saveWealthRead();
				// Mirror of the invitation case: hides the main dot only if the invitation was
				// read as well.
				if (AppSaveConfig.getInvitationstatus()) {
					hideRedStarIcon();
				}
				startActivity(new Intent(this,
						ClassUtils.getAAClass(WealthActivity.class)));
				findViewById(R.id.fortune_new_icon).setVisibility(View.GONE);
			}
		} else if (id == R.id.menu_collection) {// 收藏司机
			EventCount.onEvent(MainActivity.this, "menu_collect_driver_event");
			if (!AppConfig.isLogined()) {
				mSlidingClickIntent = new Intent(this,
						ClassUtils.getAAClass(FavoritesTruckActivity.class));
				toLogin();
			} else {
				startActivity(new Intent(this,
						ClassUtils.getAAClass(FavoritesTruckActivity.class)));
			}
		} else if (id == R.id.menu_accounts) {// 我的账户
			EventCount.onEvent(MainActivity.this, "menu_my_account_event");
			if (!AppConfig.isLogined()) {
				mSlidingClickIntent = new Intent(this,
						ClassUtils.getAAClass(AccountActivity.class));
				toLogin();
			} else {
				startActivity(new Intent(this,
						ClassUtils.getAAClass(AccountActivity.class)));
			}
		} else if (id == R.id.menu_general) {// 通用设置
			EventCount.onEvent(MainActivity.this, "menu_general_event");
			startActivity(new Intent(this,
					ClassUtils.getAAClass(SettingCommonActivity.class)));
		} else if (id == R.id.menu_version) {// 版本更新
			// Manual check: the result comes back through setVersionUpdateModel.
			VersionUpdateControl updateControl = new VersionUpdateControl(
					mContext, this);
			updateControl.checkUpdate();
		} else if (id == R.id.menu_ordermanage) { // 订单管理
			// Clears the order flag and the main dot before the login check, so they stay cleared
			// even if login is abandoned.
			AppSaveConfig.saveOrderUnread(false);
			hideRedStarIcon();
			if (!AppConfig.isLogined()) {
				mSlidingClickIntent = new Intent(this,
						ClassUtils.getAAClass(OrderManageActivity.class));
				toLogin();
			} else {
				startActivity(new Intent(MainActivity.this,
						ClassUtils.getAAClass(OrderManageActivity.class)));
			}
		}
	}

	/**
	 * 隐藏红点
	 */
	private void hideRedStarIcon() {
		redPoint.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOnkeyDown;
		// Back exits the whole app through BaseApplication and consumes the key, instead of only
		// finishing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseApplication.baseApp.exitApp();
			isOnkeyDown = true;
		} else {
			isOnkeyDown = super.onKeyDown(keyCode, event);
		}
		return isOnkeyDown;
	}

	@Override
	protected void onResume() {
		// The main dot hides only when invitation, wealth, orders and bills are all read; the
		// checks below only show it again.
		boolean isOrderUnread = AppSaveConfig.getOrderStatus();
		if (AppSaveConfig.getInvitationstatus()
				&& AppSaveConfig.getWealthstatus() && (!isOrderUnread) && !AppSaveConfig.getBillStatus()) {
			redPoint.setVisibility(View.GONE);
		} else {
			redPoint.setVisibility(View.VISIBLE);
		}
		// Unread orders force the main dot on, whatever the first check decided.
		if (isOrderUnread) {
			redPoint.setVisibility(View.VISIBLE);
			ordermanage_new_icon.setVisibility(View.VISIBLE);
		} else {
			ordermanage_new_icon.setVisibility(View.GONE);
		}

		// For bills the flag reads true when unread, the opposite sense from the invitation and
		// wealth flags.
		if (!AppSaveConfig.getBillStatus()) {
			bill_new_icon.setVisibility(View.GONE);
		} else {
			redPoint.setVisibility(View.VISIBLE);
			bill_new_icon.setVisibility(View.VISIBLE);
		}

		// super.onResume runs last, after all dots are set.
		super.onResume();
	}

	private void getCarType() {
		// A new controller per call; results always arrive in the shared carTypeHandler.
		CarControl cc = new CarControl();
		// 获取信息
		cc.getTruckType(carTypeHandler);
	}

	/**
	 * 调用二维码扫描
	 */
	public void openSaoEvent(View view) {
		Intent openCameraIntent = CaptureActivity.getIntent(this);
		// CLEAR_TOP finishes activities above an existing scanner instance so it is reused.
		openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(openCameraIntent);
	}

	@Override
	public void setVersionUpdateModel(VersionUpdateModel mVersionUpdateModel) {
		// isTips true: a manual check also reports when no update exists.
		checkUpdate(mVersionUpdateModel, true);
	}

	@Override
	public void onRefresh() {
		// Without network the refresh header is stopped right away so it does not spin.
		if (NetUtil.getNetCanAvailable(MainActivity.this)) {
			if (!isLoading) {
				cartypelistView.setPullLoadEnable(false);
				getCarType();
			}
		} else {
			cartypelistView.stopRefresh();
			ToastUtil.showNoNetWork();
		}
	}

	@Override
	public void onLoadMore() {
	}

}
