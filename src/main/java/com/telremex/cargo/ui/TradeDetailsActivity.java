/*
 * Shows one freight order, fetched from the server by the id in the launching intent, and lets the
 * user act on it according to its status. initDate sends the detail request to the shared handler.
 * Its onResponse parses the reply into om and calls showTradeDetails, which fills the views and
 * picks the buttons for statuses 1 to 5, 7 and -1. The orderStatus field is shared state: besides
 * mirroring the order's status, it steers handler, because a reply that arrives while it is 4 is
 * read as a confirm-receipt result and triggers a fresh detail fetch. Cancelling, saving a common
 * route and evaluating each go through their own handler or activity result, and the last two lead
 * to a reload.
 */
package com.telremex.cargo.ui;

import android.text.TextUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.base.speex.SpeexPlayer;
import com.telremex.cargo.R;
import com.telremex.cargo.adapter.TradeAddressListAdapter;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.AppControl;
import com.telremex.cargo.controller.LineControl;
import com.telremex.cargo.controller.TradeControl;
import com.telremex.cargo.json.ParseApp;
import com.telremex.cargo.json.ParseOrder;
import com.telremex.cargo.model.OrderModel;
import com.telremex.cargo.model.tradeAddressModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.service.XmppService;
import com.telremex.cargo.ui.account.LoginActivity;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.dialog.SingleChoiceDialog;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.LogUtil;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.widget.AdaptScrollListview;
import com.telremex.cargo.widget.ClearEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 订单详情
 */
@EActivity(R.layout.activity_trade_details)
public class TradeDetailsActivity extends BaseActivity{
	
	/**
	 * Set to this activity in initDate; it is the context for the adapter, event counting and the
	 * cancel handler's intent.
	 */
	private Context mContext;
	
	/**
	 * Order id from PARAM_ORDER_ID; 0 means none was passed, which makes initDate and the
	 * login-result path show a toast and finish.
	 */
	private long orderID;
	
	/** 是否推送过来 **/
	private boolean isPush;
	
	/**
	 * Reasons offered in the cancel dialog; the index the user picks selects which text is sent to
	 * cancelOrder.
	 */
	public static final String[] cancelReason = {"与司机协商关闭","司机爽约","长时间联系不到司机","其他原因"};
	
	@ViewById
	Button baseTopButtRight;
	
	/** 订单状态 **/
	@ViewById
	TextView status;
	
	/** 标题 **/
	@ViewById
	TextView baseTopText;		
	
	/** 时间 **/
	@ViewById
	TextView time;
	
	/** 订单号 **/
	@ViewById
	TextView number;
	
	/* 名字 */
	@ViewById
	TextView name;
	
	/** 车牌号 **/
	@ViewById
	TextView plates;
	
	/*起步价 **/
    @ViewById
    TextView startprice;
    
    /*超里程费 **/
    @ViewById
    TextView overprice;
    
    /*返空费 **/
    @ViewById
    TextView returnprice;
    
    /*回程/空车费 **/
    @ViewById
    TextView returnwastprice;
    
    /*配送费**/
    @ViewById
    TextView deliveryprice;
    
    /*等待费**/
    @ViewById
    TextView waitprice;
	
	/** 出发地 , 目的地 lis **/
	@ViewById
	AdaptScrollListview to_address_listview;
    
	/**
	 * concelLayout is shown for statuses 1, 2 and 4; cargoTraceLayout is shown for 3, 4 and 5 and
	 * hidden for 1, 2 and -1.
	 */
	@ViewById
	RelativeLayout concelLayout,cargoTraceLayout;
	
	@ViewById
	TextView operateButton;
	
	/** 评价信息 ,订单已评价时显示 **/
	@ViewById
	LinearLayout evaluateShowLayout ;		
	@ViewById
	TextView evaluatePhone;	
	@ViewById
	TextView evaluateState;	
	@ViewById
	TextView evaluateTime;	
	@ViewById
	TextView evaluateContent;
	@ViewById
	ImageView evaluateImage;
	
	@ViewById
	TextView remark;
	
	@ViewById
	View remarkLineLayout;
	
	@ViewById
	LinearLayout remarkLayout;
	
	@ViewById
	TextView CollectingMoney;
	@ViewById
	LinearLayout collectingmoneyLayout;
	
	@ViewById
    LinearLayout startpriceLayout;
	
	@ViewById
    LinearLayout overpriceLayout;
	
	@ViewById
    LinearLayout returnpriceLayout;
	
	@ViewById
    LinearLayout returnwastpriceLayout;
	
	@ViewById
    LinearLayout waitpriceLayout;
	
	/*配送费**/
    @ViewById
    LinearLayout deliverypriceLayout;
	
	@ViewById
	TextView price;
	
	@ViewById
	TextView priceLabel;
	
	@ViewById
	LinearLayout priceLayout;
	
	@ViewById
	LinearLayout price_detail;
	
	/** 电话 **/
	@ViewById
	LinearLayout tellPhone;
	
	/** 保存常用路线 **/
	@ViewById
	RelativeLayout addLineLayout,etitLineLayout;
	
	@ViewById
	Button ensure,addLinebtn;
	
	@ViewById
	TextView cancelButton;		//取消按钮
	
	/**
	 * Starts at 0 and is set from om.status in showTradeDetails. cancelButton, operateButton and
	 * handler branch on it, and handler treats a reply that arrives while it is 4 as the
	 * confirm-receipt answer rather than order details.
	 */
	private int orderStatus;
	
	/**
	 * Used for the first load, the login reload and cancellation; confirm receipt and the other
	 * refetches create their own TradeControl.
	 */
	private TradeControl control = new TradeControl();
	
	@ViewById
	ClearEditText lineName;
	
	/**
	 * carTypeID, carInfoID and findCarID are copied from the loaded order in showTradeDetails and
	 * stay 0 until then; they are sent as extras to the tracking, truck and evaluation screens.
	 */
	private int carTypeID;
	
	/** 车辆ID **/
	private long carInfoID;
	
	/** 找车单ID **/
	private long findCarID;
	
	/**
	 * Built on an empty list in initDate and handed the order's addresses through refreshData once
	 * details arrive.
	 */
	private TradeAddressListAdapter taladapter;
	
	/**
	 * Last parsed order; null until the first successful detail reply, which is why tellPhone and
	 * priceLayout check it.
	 */
	private OrderModel om;
	
	private SpeexPlayer mSpeexPlayer;
	
	/**
	 * Intent extra keys read in initDate and also sent to CargoTraceActivity.
	 */
	public static final String PARAM_ORDER_ID = "PARAM_ORDER_ID";
	public static final String PARAM_CARTYPE_ID = "PARAM_CARTYPE_ID";
	public static final String PARAM_ORDER_STATUS = "PARAM_ORDER_STATUS";
	public static final String PARAM_IS_PUSH = "PARAM_IS_PUSH";
	
	/**
	 * requestCode tags the evaluation launch and is checked in onActivityResult; resultCode is
	 * reported back when this screen is left by back or the top-left button, unless it was opened
	 * from a push.
	 */
	public static final int requestCode = 1;//发送请求代码
	public static final int resultCode = 2;//发送结果代码
	
    private ParseOrder mParseOrder;
    
    /**
     * Replaced by om.tradeAddressList on each detail load before it is passed to the adapter.
     */
    private List<tradeAddressModel> mTradeAddressList;
    
    /**
     * Created on the first save in ensure and reused after that.
     */
    private LineControl mLineControl;
    
	/**
	 * Runs once the views are bound: sets the title, shows the complaint button and attaches the
	 * adapter to an empty list. It then finishes if no order id was passed, or else reads the push
	 * flag and starts the detail request, whose reply lands in handler.
	 */
	@AfterViews
	void initDate() {
	    
		mContext = this;
		
		baseTopText.setText("订单详情");
		
		baseTopButtRight.setText("投诉");
		baseTopButtRight.setVisibility(View.VISIBLE);
		
		orderID = getIntent().getLongExtra(PARAM_ORDER_ID, 0);
		mTradeAddressList = new ArrayList<tradeAddressModel>();
		taladapter = new TradeAddressListAdapter(mContext, mTradeAddressList);
		to_address_listview.setAdapter(taladapter);
		
		if (0 == orderID) {
		    ToastUtil.showShort("订单编号为空");
			finish();
		} else {
		    isPush = getIntent().getBooleanExtra(PARAM_IS_PUSH, false);
		    control.getOrderDetail(orderID, handler);
		}
	}

	@Click
	void baseTopButtLeft(){
		// Only a screen not opened from a push hands resultCode back to its caller, with the
		// launching intent as data.
		if(!isPush){
			setResult(resultCode, getIntent());
		}
		super.scrollToFinishActivity();
	}
	
	//投诉 操作
	@Click
	void baseTopButtRight(){
		// ACTION_DIAL opens the dialer with the company number filled in; it does not place the
		// call itself.
		Uri uri = Uri.parse("tel:"+ getResources().getString(R.string.base_company_tel));
		Intent intent = new Intent(Intent.ACTION_DIAL,uri);
		startActivity(intent);
	}
	
	
	//电话 
	@Click
	void tellPhone(){
		EventCount.onEvent(mContext, "order_detail_tell_driver_event");
		// Does nothing until details are loaded. After that it opens the dialer with the driver's
		// phone and reports the call with the order id as a string.
		if (om != null) {
			String phoneNum = om.driver.userPhone;
			Uri uri = Uri.parse("tel:" + phoneNum);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			new AppControl().reportedCall(phoneNum, orderID + "");
		}
	}
	
	//货物跟踪 
	@Click
	void cargoTraceLayout(){
		EventCount.onEvent(mContext, "order_detail_cargo_track_event");
		// Sends the order id, car type and current orderStatus so the tracking screen shows the
		// same order.
		Intent intent = new Intent(this,ClassUtils.getAAClass(CargoTraceActivity.class));
		intent.putExtra(PARAM_ORDER_ID, orderID);
		intent.putExtra(PARAM_CARTYPE_ID, carTypeID);
		intent.putExtra(PARAM_ORDER_STATUS, orderStatus);
		startActivity(intent);
		
	}
	
	//车牌号
	@Click
	void platesLayout(){
		startTruckDetailsActivity();
	}

	//司机名字层响应事件
	@Click
	void nameLayout(){
		startTruckDetailsActivity();
		
	}
	
	@Click
	void priceLayout(){
		// Toggles the fee breakdown only when at least one fee is a nonzero number, such as "12" or
		// "12.5". This is the same test that showTradeDetails uses to reveal each fee row.
		if (om != null && ((StringUtil.isNotEmpty(om.startPrice) && Double.parseDouble(om.startPrice) != 0)
				|| (StringUtil.isNotEmpty(om.overPrice) && Double.parseDouble(om.overPrice) != 0)
				|| (StringUtil.isNotEmpty(om.returnPrice) && Double.parseDouble(om.returnPrice)!= 0)
				|| (StringUtil.isNotEmpty(om.returnWastPrice) && Double.parseDouble(om.returnWastPrice)!= 0)
				|| (StringUtil.isNotEmpty(om.deliveryPrice) && Double.parseDouble(om.deliveryPrice)!= 0)
				|| (StringUtil.isNotEmpty(om.waitPrice) && Double.parseDouble(om.waitPrice)!= 0))) {

			// Each qualifying tap flips the breakdown between shown and gone.
			if (price_detail.getVisibility() == View.GONE) {
				price_detail.setVisibility(View.VISIBLE);
			} else {
				price_detail.setVisibility(View.GONE);
			}
		}
	}

	/*进入车辆详情页面**/
	private void startTruckDetailsActivity() {
		// carInfoID and findCarID are still 0 if this is tapped before the details load.
		EventCount.onEvent(mContext, "order_detail_truck_info_event");
		Intent intent = new Intent(this, ClassUtils.getAAClass(TruckDetailsActivity.class));
		intent.putExtra("TRUCK_ID", carInfoID);
		intent.putExtra("VOICE_ID", findCarID);
		intent.putExtra("order_type", "map");
		intent.putExtra("order_valid", 0);
		startActivity(intent);
	}
	
	@Click
	void cancelButton() {
		// Status 4 sends confirm receipt through handler, whose reply is recognised because
		// orderStatus is still 4; statuses 1 and 2 first ask for a cancel reason; any other status
		// does nothing.
		if (4 == orderStatus) {
			EventCount.onEvent(mContext, "order_detail_confirm_goods_event");
			new TradeControl().ensureOrder(orderID, handler);
		} else if(1 == orderStatus || 2 == orderStatus){
			EventCount.onEvent(mContext, "order_detail_cancel_order_event");
			//取消订单
			showCancelReasonDialog(Arrays.asList(cancelReason));
			
		}
	}

	@Click
	void addLinebtn(){
		// Slides the button right by its own width (toX 1.0 relative to itself) over 500 ms,
		// decelerating; when the slide ends, the button is removed and the route-name editor
		// appears.
		TranslateAnimation myShowAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		myShowAnimation.setDuration(500);
		Interpolator myShowInterpolator = AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator);
		myShowAnimation.setInterpolator(myShowInterpolator);
		addLinebtn.startAnimation(myShowAnimation);
		
		myShowAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				addLinebtn.setVisibility(View.GONE);
				etitLineLayout.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	@Click
	void ensure(){
		// An empty name only shows a hint; otherwise the route is saved under this order id and
		// the reply goes to saveHandler.
		String name = lineName.getText().toString();
		if (StringUtil.isNotEmpty(name)) {
			if (mLineControl == null) {
				mLineControl = new LineControl();
			}
			
			mLineControl.SaveCommonlyUsedLine(orderID+"", name, saveHandler);
			
		}else{
			ToastUtil.showShort("输入路线名方便记忆");
		}
	}
	
	@Click
	void operateButton() {
		// Status 3 reuses tellPhone to call the driver; status 5 opens the evaluation screen for a
		// result. om is set by then, because orderStatus reaches 3 or 5 only after an order has
		// loaded.
		if (3 == orderStatus) {
			tellPhone();
		} else if (5 == orderStatus) {
			EventCount.onEvent(mContext, "order_detail_evaluation_event");
			Intent intent = new Intent(this,ClassUtils.getAAClass(EvaluateTradeActivity.class));
			intent.putExtra("ORDER_ID", orderID);
			intent.putExtra("ISCONLECTION", om.isConlection);
			intent.putExtra("CARINFO_ID", carInfoID);
			startActivityForResult(intent, requestCode);
		}
	}
	/**
	 * 获得订单详情后回调的数据
	 * */
	private void showTradeDetails(OrderModel om) {

		// The XMPP service, when its handler exists, is told to hide the new-order image. A fee
		// row is revealed only when its value parses to a nonzero number, so "0" stays hidden and
		// "35.5" shows as "35.5元". Rows are only ever made visible here, so a reload never hides a
		// row shown earlier.
		if (XmppService.mXmppHandler !=  null){
			XmppService.mXmppHandler.sendEmptyMessage(XmppService.HIDE_NEW_TRADE_IMAGE);
		}
		findCarID = om.findCarID;
		carInfoID = om.driver.carInfoID;
		carTypeID = om.driver.carTypeID;
		// Concatenating "" turns numbers into text, and a null field shows as "null".
		time.setText(om.createTime + "");
		number.setText(om.findCarID + "");//订单号
		plates.setText(om.driver.plates + "");//车牌号
		name.setText(om.driver.userName + "");
		
		if (StringUtil.isNotEmpty(om.startPrice) && Double.parseDouble(om.startPrice) != 0) {
		    startpriceLayout.setVisibility(View.VISIBLE);
			startprice.setText(om.startPrice + "元");
		}
		
		if (StringUtil.isNotEmpty(om.overPrice) && Double.parseDouble(om.overPrice) != 0) {
		    overpriceLayout.setVisibility(View.VISIBLE);
			overprice.setText(om.overPrice + "元");
		}
		
		if (StringUtil.isNotEmpty(om.returnPrice) && Double.parseDouble(om.returnPrice) != 0) {
		    returnpriceLayout.setVisibility(View.VISIBLE);
			returnprice.setText(om.returnPrice + "元");
		}
		
		if (StringUtil.isNotEmpty(om.returnWastPrice) && Double.parseDouble(om.returnWastPrice) != 0) {
		    returnwastpriceLayout.setVisibility(View.VISIBLE);
			returnwastprice.setText(om.returnWastPrice + "元");
		}
		
		if (StringUtil.isNotEmpty(om.deliveryPrice) && Double.parseDouble(om.deliveryPrice) != 0) {
		    deliverypriceLayout.setVisibility(View.VISIBLE);
			deliveryprice.setText(om.deliveryPrice + "元");
		}
		
		if (StringUtil.isNotEmpty(om.waitPrice) && Double.parseDouble(om.waitPrice) != 0) {
		    waitpriceLayout.setVisibility(View.VISIBLE);
			waitprice.setText(om.waitPrice + "元");
		}
		
		status.setText(om.statusDesc);
		// Collecting money and remark show for any non-empty value, without the nonzero check used
		// for fees.
		if (StringUtil.isNotEmpty(om.collectingMoney)) {
			collectingmoneyLayout.setVisibility(View.VISIBLE);
			CollectingMoney.setText(om.collectingMoney + "元");
		}
		if (StringUtil.isNotEmpty(om.remark)) {
			remarkLineLayout.setVisibility(View.VISIBLE);
			remarkLayout.setVisibility(View.VISIBLE);
			remark.setText(om.remark + "");
		}
		
		// om.type 1 hides the price and 2 or 3 shows it; any other type leaves its visibility as
		// it was.
		if (1 == om.type) {
		    price.setVisibility(View.GONE);
        } else if (2 == om.type) {
            price.setVisibility(View.VISIBLE);
        } else if (3 == om.type) {
            price.setVisibility(View.VISIBLE);
        }
		
		// 0 or NaN shows as unknown; otherwise a price of 120 reads "￥ 120.0 元", because the value
		// is printed as a floating-point number.
		if (0 == om.price || Double.isNaN(om.price)){
		    price.setText("未知");
		} else {
		    price.setText("￥ " + om.price + " 元");
		}
		
		mTradeAddressList = om.tradeAddressList;

		// 详情
		Resources resources = getResources();
		// Assigned before the switch so the click handlers see the new status even in cases that
		// do not set it again.
		orderStatus = om.status;
		switch (om.status) {
		    // Statuses 1 and 2 show the cancel layout and hide the operate, evaluation and
		    // tracking views.
		    case 1:
		        taladapter.refreshData(mTradeAddressList);
                concelLayout.setVisibility(View.VISIBLE);
                operateButton.setVisibility(View.GONE);
                evaluateShowLayout.setVisibility(View.GONE);
                cargoTraceLayout.setVisibility(View.GONE);
		        break;
		
		    case 2:
		        taladapter.refreshData(mTradeAddressList);
                concelLayout.setVisibility(View.VISIBLE);
                operateButton.setVisibility(View.GONE);
                evaluateShowLayout.setVisibility(View.GONE);
                cargoTraceLayout.setVisibility(View.GONE);
		        break;
		
		    case 3:
		        taladapter.refreshData(mTradeAddressList);
                concelLayout.setVisibility(View.GONE);
                operateButton.setText("呼叫司机");
                operateButton.setVisibility(View.VISIBLE);
                evaluateShowLayout.setVisibility(View.GONE);
                cargoTraceLayout.setVisibility(View.VISIBLE);
		        break;
		
		    // Status 4 relabels the cancel button as confirm receipt and gives it and the phone
		    // button the same drawable.
		    case 4:
		        taladapter.refreshData(mTradeAddressList);
				concelLayout.setVisibility(View.VISIBLE);
				cancelButton.setText("确认收货");
				cancelButton.setBackgroundDrawable(resources.getDrawable(R.drawable.base_button_str));
				tellPhone.setBackgroundDrawable(resources.getDrawable(R.drawable.base_button_str));
                operateButton.setVisibility(View.GONE);
				evaluateShowLayout.setVisibility(View.GONE);
				cargoTraceLayout.setVisibility(View.VISIBLE);
		        break;
		
		    case 5:
		        taladapter.refreshData(mTradeAddressList);
		        // doComplete sets orderStatus to 5, the value already assigned above.
		        doComplete();
                concelLayout.setVisibility(View.GONE);
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("评价");
                evaluateShowLayout.setVisibility(View.GONE);
                cargoTraceLayout.setVisibility(View.VISIBLE);
		        break;
		
		    case -1:
		        // A cancelled order does not refresh the address list. cancel_type 2 and 1 differ
		        // only in that type 1 also hides operateButton.
		        if (OrderModel.STATUS_CANCEL_TYPE_CARGO == om.cancel_type){
                    concelLayout.setVisibility(View.GONE);
                    cargoTraceLayout.setVisibility(View.GONE);
                }else if (OrderModel.STATUS_CANCEL_TYPE_DRIVER == om.cancel_type){
                    concelLayout.setVisibility(View.GONE);
                    operateButton.setVisibility(View.INVISIBLE);
                    concelLayout.setVisibility(View.GONE);
                    cargoTraceLayout.setVisibility(View.GONE);
		        }
		        break;
		    // Status 7 offers saving the route only when use_fav_address is 0, shows the stored
		    // evaluation and leaves the tracking view as it was.
		    case 7:
		        taladapter.refreshData(mTradeAddressList);
                concelLayout.setVisibility(View.GONE);
                operateButton.setVisibility(View.GONE);
                if (0 == om.use_fav_address){
                    addLineLayout.setVisibility(View.VISIBLE);
                }

		        doEvaluation(om);
		        break;
		    default:
		        break;
		}
	}

	/**
	 * 已完成评价
	 * */
	private void doEvaluation(OrderModel om) {
		// om.evaluate is read without a null check; level 1 is shown as a bad rating and every
		// other level as good.
		evaluateShowLayout.setVisibility(View.VISIBLE);
		evaluatePhone.setText(om.evaluate.phoneNum);
		evaluateContent.setText(om.evaluate.content);
		evaluateTime.setText(om.evaluate.time);
		if (1 == om.evaluate.level) {
			evaluateState.setText("差评");
			evaluateImage.setImageResource(R.drawable.base_evaluate_level_bad);
		}else{
			evaluateState.setText("好评");
			evaluateImage.setImageResource(R.drawable.base_evaluate_level_good);
		}
	}
	
	private void doComplete() {
		// Called only from the status-5 case of showTradeDetails.
		orderStatus = 5;
	}
	

	/**
	 * Handles both detail loads and confirm receipt; the loading view is shown on start and hidden
	 * on finish under soleCode, and a failure only shows the network-error toast.
	 */
	private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
		final long soleCode = ClassUtils.getSoleCode(TradeDetailsActivity.class);
		@Override
		public void onStart() {
			LoadingView.showLoading(TradeDetailsActivity.this, soleCode);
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
			// Shows the tips text if there is one, else the server prompt, then moves orderStatus
			// to 5 so the refetched reply takes the detail branch.
			if (4 == orderStatus) {
				String tips = ParseApp.parseTipsPrompt(response);
				if (!TextUtils.isEmpty(tips)) {
					ToastUtil.showLong(tips);
				} else {
					ToastUtil.showShort(ParseApp.parseServerPrompt(response));
				}
				orderStatus = 5;
				new TradeControl().getOrderDetail(orderID, handler);
			} else {
			    // Detail replies show the server prompt and are parsed with a ParseOrder created
			    // on first use; a null parse is only logged, so the screen keeps its previous
			    // content.
			    ToastUtil.showShort(ParseApp.parseServerPrompt(response));
			    if (mParseOrder == null) {
                    mParseOrder = new ParseOrder();
                }
			    
				om = mParseOrder.parseOrderDetails(response);
				if (om != null) {
                    showTradeDetails(om);
                } else {
                    LogUtil.doServerBackNull();
                }
			}
		}

	};
	
	/**
	 * When the parsed cancel data equals "map", it returns to MainActivity with CLEAR_TOP; in
	 * every case it then closes this screen.
	 */
	private SimpleResponseHandler cancelHandler = new SimpleResponseHandler(this) {
		final long soleCode = ClassUtils.getSoleCode(TradeDetailsActivity.class);
		@Override
		public void onStart() {
			LoadingView.showLoading(TradeDetailsActivity.this, soleCode);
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
			if (ParseApp.parseCancelOrderData(response).equals("map")) {
				Intent intent = new Intent(TradeDetailsActivity.this.mContext,ClassUtils.getAAClass(MainActivity.class));
				startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			TradeDetailsActivity.this.finish();
		}
	};
	
	private SimpleResponseHandler saveHandler = new SimpleResponseHandler(this) {
		final long soleCode = ClassUtils.getSoleCode(TradeDetailsActivity.class);
		@Override
		public void onStart() {
		    LoadingView.showLoading(TradeDetailsActivity.this, soleCode);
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
			// The add-route layout is hidden after saving; a later reload of a status-7 order with
			// use_fav_address 0 would show it again.
			ToastUtil.showShort("路线保存成功,可以使用常用路线直接下单");
			addLineLayout.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onPause() {
		// 当界面退出时，停止解码和播放
		if(mSpeexPlayer!=null){
			// The reference is cleared, so the next pause skips the reset until a new player is
			// set.
			mSpeexPlayer.resetPlayer();
			mSpeexPlayer=null;
		}
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// A pushed screen finishes without a result, while any other screen sets resultCode first;
		// super.onBackPressed then runs in both cases.
		if (isPush) {
			finish();
		} else {
			setResult(resultCode, getIntent());
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An evaluation that reports IS_EVALUATED sets orderStatus to 7 and reloads, so the
		// evaluated view appears.
		if (requestCode == TradeDetailsActivity.requestCode && resultCode == EvaluateTradeActivity.resultCode && data.getBooleanExtra("IS_EVALUATED", false)) {
			orderStatus = 7;
			new TradeControl().getOrderDetail(orderID, handler);
		}
		// After a successful login, the same load as initDate runs: it finishes without an order
		// id, or else rereads the push flag and requests details.
		if (LoginActivity.requestCode == requestCode && LoginActivity.resultCode == resultCode) {
            if (0 == orderID) {
                ToastUtil.showShort("订单编号为空");
                finish();
            } else {
                isPush = getIntent().getBooleanExtra(PARAM_IS_PUSH, false);
                control.getOrderDetail(orderID, handler);
            }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 显示取消订单原因选择框
	 * @param list
	 */
	private void showCancelReasonDialog(final List<String> list){
		// The dialog returns the chosen index; the reason at that index is sent with the cancel
		// request to cancelHandler, and the event is counted after the request is sent.
		SingleChoiceDialog dialog = new SingleChoiceDialog(this,R.style.guideDialog, list,getString(R.string.common_dialog_button_ensure),getString(R.string.common_dialog_title_cancel_order),new SingleChoiceDialog.BtnCallBack() {
			
			@Override
			public void buttonEvent(int i) {
			    control.cancelOrder(orderID, list.get(i).toString(), cancelHandler);
				EventCount.onEvent(mContext, "order_detail_cancel_order_yes_event");
			}
		});
		dialog.show();
	}
    
}
