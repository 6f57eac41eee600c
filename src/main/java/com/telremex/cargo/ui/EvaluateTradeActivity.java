/*
 * Collects a good or bad review with comment text for one order, sends it through EvaluateControl,
 * and tells the calling screen whether a review was recorded. initDate reads the order id, the
 * driver's favourite status and the car info id from the starting intent. baseTopButtRight picks
 * the level from the radios and submits asynchronously. On success, evaluateHandler sets
 * isEvaluated and either closes or, after a good review of a driver who is not yet a favourite,
 * offers to add the driver to favourites. The back key, the left top button and each close after a
 * successful submit return resultCode with the IS_EVALUATED flag.
 */
package com.telremex.cargo.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.R;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.CarControl;
import com.telremex.cargo.controller.EvaluateControl;
import com.telremex.cargo.json.ParseApp;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.dialog.TwoButtonPopDialog;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;

/**
 * 
 * 交易评价界面
 *
 */
@EActivity(R.layout.activity_evaluate_trade)
public class EvaluateTradeActivity extends BaseActivity {
	
	@ViewById
	Button baseTopButtRight;
	@ViewById
	TextView baseTopText;
	@ViewById
	RadioButton evaluateGoodRadio,evaluateBadRadio;
	@ViewById
	EditText evaluateEditText;
	
	/**
	 * Zero means the extra was missing, and initDate then closes the screen.
	 */
	private long orderID = 0;		//订单ID
	
	public final static String ORDER_ID = "ORDER_ID";
	public final static int requestCode = 1;
	public final static int resultCode = 2;
	private Context mContext;
	/**
	 * Stays 0 if neither radio is checked at submit time, and is then sent as 0.
	 */
	private int level = 0;						//好评级别 1 差评；2 好评
	/**
	 * isConlection comes from the intent and only decides whether the favourite prompt is offered;
	 * isEvaluated starts false and becomes true only after the server accepts the review.
	 */
	private boolean isConlection,isEvaluated;			//司机是否被收藏和 是否已经评价
	private long carinfoId;						//司机ID
	public final static String IS_CONLECTION = "ISCONLECTION";
	public final static String CARINFO_ID = "CARINFO_ID";
	public final static String IS_EVALUATED = "IS_EVALUATED";
	
	
	@AfterViews
	void initDate(){
		mContext = this;
		baseTopText.setText("评价");		//初始化界面头部
		baseTopButtRight.setVisibility(View.VISIBLE);
		baseTopButtRight.setText("提交");
		
		// When an extra is absent, the IDs default to 0 and the favourite status to false.
		orderID = getIntent().getLongExtra(ORDER_ID, 0);
		isConlection = getIntent().getBooleanExtra(IS_CONLECTION, false);
		carinfoId = getIntent().getLongExtra(CARINFO_ID, 0);
		if(0 == orderID){
			ToastUtil.showShort("未获取该订单信息");
			finish();
		}
	}
	
	/**
	 * 头部左边button
	 */
	@Click
	void baseTopButtLeft(){
		// Returns the intent that started this screen with IS_EVALUATED added, so the caller gets
		// its own extras back along with the flag.
		setResult(resultCode, getIntent().putExtra(IS_EVALUATED, isEvaluated));
		super.scrollToFinishActivity();
	}
	
	/** 好评 **/
	@Click
	void evaluateGoodRadio(){
		EventCount.onEvent(this,"evaluation_praise_event");
		// Both radios are set by hand so that only one is checked after either click.
		evaluateGoodRadio.setChecked(true);
		evaluateBadRadio.setChecked(false);
	}
	
	/** 差评**/
	@Click
	void evaluateBadRadio(){
		EventCount.onEvent(this,"evaluation_bad_event");
		evaluateGoodRadio.setChecked(false);
		evaluateBadRadio.setChecked(true);
	}
	
	/**
	 * 点击空白处
	 */
	@Click
	void evaluateInputLayout(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(evaluateEditText.getWindowToken(), 0);
	}

	/**
	 * 头部 提交评价
	 */
	@Click
	void baseTopButtRight(){
		EventCount.onEvent(this,"evaluation_confirm_event");
		String evaluateContent = evaluateEditText.getText().toString();
		// Only a good review may have empty text, which is replaced with "好评". For example, good
		// checked with "" is submitted as "好评" at level 2, while bad checked with "" is not sent
		// and shows the toast asking for a reason.
		if(evaluateGoodRadio.isChecked()){
			if(StringUtil.isEmpty(evaluateContent)){
				evaluateContent = "好评";
			}
		}
		// If text is present but neither radio is checked, the review is still submitted with
		// level 0.
		if(StringUtil.isNotEmpty(evaluateContent)){
			if(evaluateGoodRadio.isChecked()){
				level = 2;
			}else if(evaluateBadRadio.isChecked()){
				level = 1;
			}
			new EvaluateControl().evaluateOrder(orderID, evaluateContent, level, evaluateHandler);
		}else{
			ToastUtil.showShort("请输入差评原因");
		}
	}
	
	/**
	 * One handler serves every submit; soleCode pairs the loading view shown in onStart with the
	 * one hidden in onFinish.
	 */
	private SimpleResponseHandler evaluateHandler = new SimpleResponseHandler(this){
		
		final long soleCode = ClassUtils.getSoleCode(EvaluateTradeActivity.class);
		
		@Override
		public void onStart(){
			LoadingView.showLoading(EvaluateTradeActivity.this,soleCode);
		}
		
		@Override 
		public void onFinish(){
			LoadingView.hideLoading(soleCode);
		}
		
		@Override
		public void onFailure(Throwable error, String content){
			ToastUtil.netError();
		}
		
		@Override
		protected void onResponse(String response){
			// The review is recorded now, so every exit reports it, the favourite question's too.
			isEvaluated = true;
			//弹出提示示框 询问是否收藏司机
			if(!isConlection && level == 2){
				showCollectTruckDialog();
			}else {
				setResult(resultCode, getIntent().putExtra(IS_EVALUATED, isEvaluated));
				finish();
			}
		}
	};
	
	@Override
	public void onBackPressed() {		//重写返回键事件
		setResult(resultCode, getIntent().putExtra(IS_EVALUATED, isEvaluated));
		super.onBackPressed();
	}

	/** 显示提示用户是否收藏司机 **/
	private void showCollectTruckDialog(){
		// rightEvent closes without adding anything, and leftEvent asks the server to add
		// carinfoId to favourites.
		TwoButtonPopDialog callDialog = new TwoButtonPopDialog(this,
				R.style.guideDialog, "有新的版本", "是否收藏司机", "是", "否",
				new TwoButtonPopDialog.UserSelectCallBack() {
					
					@Override
					public void rightEvent() {
						EventCount.onEvent(mContext,"order_detail_collect_no_event");
						isEvaluated = true;
						setResult(resultCode, getIntent().putExtra(IS_EVALUATED, isEvaluated));
						finish();
					}

					@Override
					public void leftEvent() {
						EventCount.onEvent(mContext,"order_detail_collect_yes_event");
						// carinfoId is 0 if the intent did not carry CARINFO_ID.
						new CarControl().addFavorites(carinfoId, new AsyncHandler() {

							final long soleCode = ClassUtils
									.getSoleCode(TradeDetailsActivity.class);

							@Override
							public void onSuccess(String content) {
								ToastUtil
								.showShort(ParseApp
										.parseServerPrompt(content));
								// This path closes the screen only after the favorite response.
								super.onSuccess(content);
								isEvaluated = true;
								setResult(resultCode, getIntent().putExtra(IS_EVALUATED, isEvaluated));
								finish();
							}

							@Override
							public void onStart() {
								LoadingView.showLoading(mContext, soleCode);
							}

							@Override
							public void onFinish() {
								LoadingView.hideLoading(soleCode);
							}
						});
					}
				});
		callDialog.show();
	}
}
