/*
 * Shows the user's points and exchanges a chosen number of units for cash. billQuery's reply goes
 * to fillData, which sets canExchange as the number of whole units the points cover. exchangeClick
 * opens ScoreExchangeDialog bounded by that count, and the dialog's callback stores userSelect.
 * exchangeSubmit sends userSelect, and a successful exchange broadcasts a wealth change and
 * re-runs init.
 */
package com.telremex.cargo.ui.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.controller.TruckControl;
import com.telremex.cargo.json.BaseParseUtil;
import com.telremex.cargo.model.ScoreModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.dialog.ScoreExchangeDialog;
import com.telremex.cargo.ui.setting.WealthActivity;
import com.telremex.cargo.ui.setting.WebViewActivity;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.ToastUtil;

@EFragment(R.layout.fragment_score_layout)
public class ScoreFragment extends Fragment {
	/**
	 * Upper bound on the units offered in the dialog, however many the points would cover.
	 */
	private static final int MAX_EXCHANGE = 99;

	@ViewById
	TextView instructionLabel;
	@ViewById
	TextView totalBillNum;
	@ViewById
	TextView scoreInstuction;
	@ViewById
	TextView exchangeClick;
	
	private ScoreModel mScoreModel;
	private TruckControl mTruckControl;
	
	/**
	 * canExchange is the number of units the points cover, and userSelect is the number chosen to
	 * submit. Both start at 0.
	 */
	private int canExchange = 0,userSelect = 0;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Click
	void scoreInstuction() {
		EventCount.onEvent(getActivity(),"wealth_integral_link_event");
		Intent intent = new Intent(getActivity(), ClassUtils.getAAClass(WebViewActivity.class));
		intent.putExtra(WebViewActivity.WEB_VIEW_HTML, WebViewActivity.SCORE);
		startActivity(intent);
	}
	
	@AfterViews
	void init() {
		userSelect = 0;
		exchangeClick.setText(userSelect +"");
		loadData();
	}

	@Background
	void loadData() {
		if (mTruckControl == null) {
			mTruckControl = new TruckControl();
		}
		mTruckControl.billQuery(billQueryHandler);
	}

	@Click
	void exchangeSubmit() {
		EventCount.onEvent(getActivity(),"wealth_cash_event");
		if (mScoreModel != null) {
			if (userSelect > 0) {
				if (mTruckControl == null) {
					mTruckControl = new TruckControl();
				}
				mTruckControl.billExchange(userSelect,exchangeHandler);
			} else {
				ToastUtil.showShort("请选择兑换金额");
			}
		}
	}
	
	/**
	 * Needs a loaded model. The clamp overwrites canExchange itself, so 150 becomes 99 until the
	 * next fillData.
	 */
	@Click
	void exchangeClick() {
		if(mScoreModel != null){
			if (canExchange > 0) {
				if (canExchange > MAX_EXCHANGE ) {
					canExchange = MAX_EXCHANGE;
				}
				new ScoreExchangeDialog(getActivity(), R.style.WheelDialog,userSelect,canExchange,mScoreExchangeCallBack).show();
			} else {
				ToastUtil.showShort("暂无积分可兑换！");
			}
		}
	}
	
	ScoreExchangeDialog.ScoreExchangeCallBack mScoreExchangeCallBack = new ScoreExchangeDialog.ScoreExchangeCallBack() {
		@Override
		public void userSelect(int selectNumber) {
			userSelect = selectNumber;
			exchangeClick.setText(userSelect + "");
		}
	};
	
	private SimpleResponseHandler billQueryHandler = new SimpleResponseHandler(WealthActivity.context) {
		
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
		
		// An empty reply is treated as a network error. A non-empty reply that parses to null
		// leaves the screen unchanged.
		@Override
		protected void onResponse(String response) {
			if (!TextUtils.isEmpty(response)) {
				mScoreModel = BaseParseUtil
						.parseScoreModelResponse(response);
				if (mScoreModel != null) {
					fillData(mScoreModel);
				}
			}else {
				ToastUtil.netError();
			}
		}
		
	};
	private SimpleResponseHandler exchangeHandler = new SimpleResponseHandler(
			WealthActivity.context) {

		final long soleCode = ClassUtils.getSoleCode(WealthActivity.class);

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
			ToastUtil.showShort("兑换成功！");
			// Tells BackMoneyFragment to reload the balance. init then resets the selection to 0
			// and queries the points again. Nothing is left to reload once the user has left.
			if (isAdded()) {
				broadcastChanged();
				init();
			}
		}
		

	};
	
	/**
	 * The action must match the filter in BackMoneyFragment's receiver, or the balance there will
	 * not reload.
	 */
	private void broadcastChanged(){
		Intent mIntent = new Intent();
        mIntent.setAction("com.telremex.wealth.changed");
        getActivity().sendBroadcast(mIntent);
	}
	
	/**
	 * Posted to the UI thread and skipped when the fragment is detached. Integer division sets
	 * canExchange: with 2500 points and totalAmount 1000 it is 2, so userSelect is preselected to
	 * 1, while 800 points give 0 and userSelect 0.
	 */
	@UiThread
	void fillData(ScoreModel mScoreModel) {
		if(isAdded()){
			if (mScoreModel != null) {
				canExchange = mScoreModel.point
						/ mScoreModel.totalAmount;
				if (canExchange > 0) {
					userSelect = 1;
					exchangeClick.setText(userSelect +"");
				}else{
					userSelect = 0;
					exchangeClick.setText(userSelect +"");
				}
				instructionLabel.setText("兑换比例" + mScoreModel.totalAmount
						+ "积分=" + mScoreModel.denomination + "元现金");
				
				// The point count is formatted into the string resource and rendered as HTML.
				String pat = getActivity().getResources().getString(R.string.cargo_integral_result);
				String text = String.format(pat, mScoreModel.point);
				totalBillNum.setText(Html.fromHtml(text));
				
			} else {
				userSelect = 0;
				exchangeClick.setBackgroundResource(R.color.white);
				exchangeClick.setText(userSelect +"");
				totalBillNum.setText(getResources().getString(R.string.cargo_integral_no));
			}
		}
	}
}
