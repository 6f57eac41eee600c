/*
 * Loads the withdrawable balance and the public notices through one lazily created TruckControl,
 * each reply going to its own SimpleResponseHandler. moneyHandler keeps the parsed CreditModel,
 * which both the display (loadData(CreditModel)) and the withdraw click read, with 50 as the
 * minimum withdrawal. A successful withdrawal re-runs init, which resets the display and reloads
 * everything. The change receiver is registered from init and onStart and unregistered in
 * onDestroy, and it reloads only the balance.
 */
package com.telremex.cargo.ui.setting.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.adapter.CreditAdapter;
import com.telremex.cargo.controller.TruckControl;
import com.telremex.cargo.json.BaseParseUtil;
import com.telremex.cargo.model.CreditModel;
import com.telremex.cargo.model.PublicNotice;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.setting.NoticeListActivity;
import com.telremex.cargo.ui.setting.WealthActivity;
import com.telremex.cargo.ui.setting.WebViewActivity;
import com.telremex.cargo.ui.setting.WithdrawalRecordListActivity;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.ToastUtil;

/**
 * Shows the withdrawable balance and the first public notice, and sends withdrawal requests. It
 * reloads the balance when a "com.telremex.wealth.changed" broadcast arrives.
 */
@EFragment(R.layout.fragment_back_money_layout)
public class BackMoneyFragment extends Fragment implements WealthActivity.Updateable{
	
	/**
	 * A single receiver instance, so the object unregistered in onDestroy is the same one
	 * registered.
	 */
	private ChangedReceiver mChangedReceiver = new ChangedReceiver();
	
	@ViewById
	TextView money;
	@ViewById
	ListView moneyList;
	@ViewById
	TextView creditInstuction;
	@ViewById
	TextView moneyTel;
	@ViewById
	TextView withdrawal_record;
	@ViewById
	TextView publicNotice;
	@ViewById
	LinearLayout notice_line;
	PublicNotice mPublicNotice;
	private CreditAdapter mCreditAdapter;
	private CreditModel mCreditModel;
	private TruckControl mTruckControl;

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mChangedReceiver);
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		regChangedListener();
	}

	/**
	 * The withdraw button stays unclickable and the balance reads 0 until moneyHandler delivers a
	 * CreditModel.
	 */
	@AfterViews
	void init() {
		moneyTel.setClickable(false);
		money.setText("可提现金额  " + 0 + " 元");
		regChangedListener();
		loadData();
	}

	/**
	 * Runs on a background thread through AndroidAnnotations, and the replies come back through
	 * moneyHandler and getPublicHandler.
	 */
	@Background
	void loadData() {
		loadMoney();
		getPublicNotice();
	}

	private void loadMoney() {
		if (mTruckControl == null) {
			mTruckControl = new TruckControl();
		}
		mTruckControl.loadBackMoney(moneyHandler);
	}
	
	private void regChangedListener(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telremex.wealth.changed");
		getActivity().registerReceiver(mChangedReceiver, intentFilter);
	}
	
	/**
	 * Does nothing until a balance has loaded. With a balance of 50 or more the whole balance is
	 * sent, for example telPay(80). Below 50, for example 30, it only shows a toast and greys the
	 * button.
	 */
	@Click
	void moneyTel() {
		EventCount.onEvent(getActivity(),"wealth_get_cash_event");
		if (mCreditModel != null) {
			if (mCreditModel.totalBalance >= 50) {
				if (mTruckControl == null) {
					mTruckControl = new TruckControl();
				}
				mTruckControl.telPay(mCreditModel.totalBalance, telPayHandler);
			} else {
				ToastUtil.showShort("可提现金额不足50元");
				moneyTel.setBackgroundResource(R.color.color_999999);
			}
		}
	}
	
	/**
	 * Hands the whole notice list from getPublicHandler to NoticeListActivity. This row previews
	 * only the first entry.
	 */
	@Click
	void notice_line() {
		EventCount.onEvent(getActivity(),"wealth_cash_broadcast_link_event");
		Intent intent = new Intent(getActivity(), ClassUtils.getAAClass(NoticeListActivity.class));
		intent.putStringArrayListExtra("noticelist", mPublicNotice.noticeList);
		startActivity(intent);
	}
	
	@Click
	void withdrawal_record(){
		
		EventCount.onEvent(getActivity(),"wealth_cash_record_link_event");
		Intent intent = new Intent(getActivity(), ClassUtils.getAAClass(WithdrawalRecordListActivity.class));
		startActivity(intent);
	}
	
	
	private void getPublicNotice() {
		if (mTruckControl == null) {
			mTruckControl = new TruckControl();
		}

		mTruckControl.getPublicNotices(getPublicHandler);
	}
	
	/**
	 * All three handlers here use WealthActivity's context and its class-derived code, so their
	 * loading views share one key with the other wealth fragments.
	 */
	private SimpleResponseHandler getPublicHandler = new SimpleResponseHandler(WealthActivity.context) {
		final long soleCode = ClassUtils
				.getSoleCode(WealthActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(getActivity(), soleCode);
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtil.netError();
		}

		// Only a non-empty list makes the notice row visible, with the first notice as its text.
		// Otherwise the row is left as it was.
		@Override
		protected void onResponse(String response) {
			mPublicNotice = BaseParseUtil.parsePublicNoticeResponse(response);
			if (mPublicNotice != null) {
				if (mPublicNotice.noticeList != null
						&& mPublicNotice.noticeList.size() > 0) {
					notice_line.setVisibility(View.VISIBLE);
					publicNotice.setText(mPublicNotice.noticeList.get(0));
				}
				
			}
		}

		@Override
		public void onSuccess(String content) {
		}

	};
	
	
	
	@Click
	void creditInstuction() {
		Intent intent = new Intent(getActivity(), ClassUtils.getAAClass(WebViewActivity.class));
		intent.putExtra(WebViewActivity.WEB_VIEW_HTML, WebViewActivity.WEALTH);
		startActivity(intent);
	}
	
	private SimpleResponseHandler telPayHandler = new SimpleResponseHandler(WealthActivity.context) {
		
		final long soleCode = ClassUtils
				.getSoleCode(WealthActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(getActivity(), soleCode);
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.netError();
		}

		@Override
		protected void onResponse(String response) {
			ToastUtil.showLong("您的提现请求已收工作人员将及时为您派送红包");
			// Re-running init resets the shown balance to 0, disables the button and reloads both
			// balance and notices, unless the user has left.
			if (isAdded()) {
				init();
			}
		}
	};

	/**
	 * Storing the model is what lets moneyTel check the balance. A null parse keeps the previous
	 * model and the previous display.
	 */
	private SimpleResponseHandler moneyHandler = new SimpleResponseHandler(WealthActivity.context) {
		
		final long soleCode = ClassUtils
				.getSoleCode(WealthActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(getActivity(), soleCode);
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.netError();
		}

		@Override
		protected void onResponse(String response) {
			mCreditModel = BaseParseUtil.parseCreditModel(response);
			if (mCreditModel != null) {
				loadData(mCreditModel);
			}
		}
	};

	/**
	 * Filters on the action again, so only the wealth-changed broadcast triggers a balance reload,
	 * and notices are not reloaded.
	 */
	private class ChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Must match the action sent by ScoreFragment.broadcastChanged after an exchange.
			if ("com.telremex.wealth.changed".equals(action)) {
				loadMoney();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void update() {
	}

	/**
	 * Makes the same two requests as loadData, but on the calling thread.
	 */
	public void refresh(){
		if (mTruckControl == null) {
			mTruckControl = new TruckControl();
		}
		mTruckControl.loadBackMoney(moneyHandler);
		getPublicNotice();
	}
	
	/**
	 * The parameter shadows the field. A balance of 120 shows "可提现金额  120元" with the normal button
	 * background, while 20 shows with a grey background, but the button is clickable either way.
	 */
	private void loadData(CreditModel mCreditModel) {
		if (mCreditModel != null) {
			moneyTel.setClickable(true);
			money.setText("可提现金额  " + mCreditModel.totalBalance + "元");

			if (mCreditModel.totalBalance >= 50) {
				moneyTel.setBackgroundResource(R.drawable.base_button_str);
			} else {
				moneyTel.setBackgroundResource(R.color.color_999999);
			}
		}
	}
}
