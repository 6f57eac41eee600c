/*
 * Takes an order model passed in by intent, asks the server for a freight quote, shows the price
 * breakdown, and then submits the order. The quote is built from the start coordinates, the
 * destination list, the return-trip flag and the vehicle module. searchDrivingPolicy is the single
 * way into a quote: it disables sending, checks the start point and the network, then calls
 * searchPrice, whose handler fills the breakdown and re-enables sending. Checkbox changes write
 * straight into the shared mTextOrderModel, and send() copies both input fields into it before
 * choosing the text or direct order call by order_type, which also decides where textOrderHandler
 * navigates.
 */
package com.telremex.cargo.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.app.lib.utils.NetUtil;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.FindCarControl;
import com.telremex.cargo.controller.PlaceControl;
import com.telremex.cargo.json.ParseFindCar;
import com.telremex.cargo.json.ParseOrder;
import com.telremex.cargo.model.DirectFindCarResponse;
import com.telremex.cargo.model.FindCarModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.account.LoginActivity;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.findcar.PriceActivity;
import com.telremex.cargo.ui.line.AddAddressActivity;
import com.telremex.cargo.ui.setting.WebViewActivity;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToJsonUtils;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_compute_freight)
public class ComputeFreightActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @ViewById
    TextView baseTopText;
    @ViewById
    Button send;

    /**
     * Set to this activity in initDate; the anonymous handlers use it for string formatting, event
     * counting and intents.
     */
    private Context mContext;
    /**
     * The order being priced and placed, deserialized from the "OrderModel" extra; quote results,
     * checkbox flags and the two input values are all written into it.
     */
    private FindCarModel mTextOrderModel;
    /**
     * Falls back to ORDERTYPE_TEXT when the extra is absent; it picks the needModule override in
     * searchPrice, the submit call in send, and the navigation path in textOrderHandler.
     */
    private int order_type;
    @ViewById
    RelativeLayout calculate_layout;
    @ViewById
    TextView calculate_freight;
    @ViewById
    TextView calculate_distance;
    @ViewById
    TextView calculate_starting_fare;
    @ViewById
    TextView calculate_unit_cost;
    @ViewById
    TextView calculate_back_cost;
    @ViewById
    TextView calculate_kickback_cost;
    @ViewById
    TextView calculate_freight_cost;
    @ViewById
    CheckBox IsHauling;
    @ViewById
    CheckBox IsRound;

    @ViewById
    LinearLayout calculate_line;
    @ViewById
    TextView calculate_star_toast;

    @ViewById
    TextView car_starting_fare;
    @ViewById
    TextView car_unit_cost;
    @ViewById
    ClearEditText CollectingMoney;
    @ViewById
    ClearEditText NumberOfPeople;

    @AfterViews
    void initDate() {
        baseTopText.setText("计算运费");
        order_type = getIntent().getIntExtra("ORDERTYPE_TAG", AddAddressActivity.ORDERTYPE_TEXT);

        mTextOrderModel = (FindCarModel) getIntent().getSerializableExtra("OrderModel");
        mContext = this;

        IsHauling.setOnCheckedChangeListener(this);
        IsRound.setOnCheckedChangeListener(this);
        searchDrivingPolicy();
    }

    @Click
    void baseTopButtLeft() {
        onBackPressed();
    }

    /**
     * Tapping the surrounding row flips the checkbox, which fires onCheckedChanged because the
     * state always changes.
     */
    @Click
    void IsHaulingLine() {
        if (IsHauling.isChecked()) {
            IsHauling.setChecked(false);
        } else {
            IsHauling.setChecked(true);
        }
    }

    /**
     * Same row toggle for IsRound; its change listener then requests a fresh quote.
     */
    @Click
    void IsRoundLine() {
        if (IsRound.isChecked()) {
            IsRound.setChecked(false);
        } else {
            IsRound.setChecked(true);
        }
    }

    /**
     * Opens the web page whose key is STANDARDRATES in the "WEB_VIEW_HTML" extra.
     */
    @Click
    void chargesintroduce() {
        Intent intent = new Intent(this, ClassUtils.getAAClass(WebViewActivity.class));
        intent.putExtra("WEB_VIEW_HTML", WebViewActivity.STANDARDRATES);
        startActivity(intent);
    }

    /**
     * Only an IsRound change re-quotes, because need_return is one of the searchPriceByGeo
     * arguments and need_carry is not; need_carry only travels with the submitted order.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == IsHauling.getId()) {
            if (isChecked) {
                mTextOrderModel.need_carry = true;
            } else {
                mTextOrderModel.need_carry = false;
            }
        } else if (buttonView.getId() == IsRound.getId()) {
            if (isChecked) {
                mTextOrderModel.need_return = true;
            } else {
                mTextOrderModel.need_return = false;

            }
            searchDrivingPolicy();
        }
    }

    /**
     * Sending is disabled first, so a previous quote cannot be submitted while a new one is
     * pending or after it fails. A latitude or longitude of exactly 0.0 counts as no start point,
     * and the whole breakdown is then hidden.
     */
    private void searchDrivingPolicy() {
        send.setBackgroundResource(R.drawable.register_button_str);
        send.setEnabled(false);

        // 起点不为空，获取驾车信息
        if (null != mTextOrderModel && null != mTextOrderModel.fromAddressModel && 0.0 != mTextOrderModel.fromAddressModel.locationModel.latitude &&
                0.0 != mTextOrderModel.fromAddressModel.locationModel.longitude) {
            // When offline, a retry message is shown and tapping it reruns this method, which
            // rechecks the network.
            if (NetUtil.getNetCanAvailable(ComputeFreightActivity.this)) {
                // 运费计算
                searchPrice();
            } else {
                calculate_layout.setVisibility(View.VISIBLE);
                calculate_line.setVisibility(View.GONE);
                calculate_star_toast.setVisibility(View.VISIBLE);
                calculate_star_toast.setText("计算里程失败，请检查网络后重新点此计算运费");
                calculate_star_toast.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventCount.onEvent(mContext, "main_compute_click_event");
                        searchDrivingPolicy();
                    }
                });
            }
        } else {
            calculate_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The destination list is serialized to a string for the request. For direct orders needModule
     * is overwritten with the car type id as text, so carTypeID 3 is sent as "3".
     */
    private void searchPrice() {
        String to_address_list = ToJsonUtils.toShippingAddress(mTextOrderModel.toAddressList);

        if (AddAddressActivity.ORDERTYPE_DIRECT == order_type) {
            mTextOrderModel.needModule = mTextOrderModel.mCarModel.carTypeID + "";
        }
        new PlaceControl().searchPriceByGeo(mTextOrderModel.fromAddressModel.locationModel.latitude,
                mTextOrderModel.fromAddressModel.locationModel.longitude, to_address_list,
                mTextOrderModel.need_return, mTextOrderModel.needModule, searchPriceHandler);
    }

    /**
     * Quote callbacks; onStart clears mPrePrice so a price from an earlier quote is not left on
     * the model while the new one loads.
     */
    private SimpleResponseHandler searchPriceHandler = new SimpleResponseHandler(this) {

        @Override
        public void onStart() {
            calculate_layout.setVisibility(View.VISIBLE);
            mTextOrderModel.mPrePrice = null;
            calculate_line.setVisibility(View.GONE);
            calculate_star_toast.setVisibility(View.VISIBLE);
            calculate_star_toast.setText("正在计算运费");
        }

        @Override
        public void onFinish() {

        }

        // Transport failure: the breakdown lines are hidden and the status text becomes a
        // tap-to-retry that restarts from searchDrivingPolicy.
        @Override
        public void onFailure(Throwable error, String content) {
            calculate_line.setVisibility(View.GONE);
            calculate_star_toast.setVisibility(View.VISIBLE);
            calculate_star_toast.setText("计算里程失败，点击重新计算");
            calculate_star_toast.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventCount.onEvent(mContext, "main_compute_click_event");
                    searchDrivingPolicy();
                }
            });
        }

        // The server error body is read for its "info" text, which is appended to the failure
        // message. If the body is not JSON, the exception is printed and the views keep the state
        // set in onStart.
        @Override
        protected void onError(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String info = jsonObject.optString("info");
                calculate_line.setVisibility(View.GONE);
                calculate_star_toast.setVisibility(View.VISIBLE);
                calculate_star_toast.setText("计算里程失败," + info);
                calculate_star_toast.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventCount.onEvent(mContext, "main_compute_click_event");
                        searchDrivingPolicy();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Reads the "data" object. optLong and optString give 0 and "" for missing keys, so an
        // absent distance is stored as 0.
        @Override
        protected void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                jsonObject = jsonObject.optJSONObject("data");
                // 里程显示
                mTextOrderModel.drivingDistance = jsonObject.optLong("distance");
                // 价格显示
                calculate_line.setVisibility(View.VISIBLE);
                calculate_star_toast.setVisibility(View.GONE);
                mTextOrderModel.mPrePrice = jsonObject.optString("price");

                // A quote of 2000 or more only warns: for "2150.5" the toast appears, but the
                // price is still shown and sending is still enabled below.
                if (Double.parseDouble(mTextOrderModel.mPrePrice) >= 2000) {
                    ToastUtil.showShort("运费过高，请核实地址!");
                }

                mTextOrderModel.startPrice = jsonObject.optString("start_price");
                mTextOrderModel.overPrice = jsonObject.optString("over_price");
                mTextOrderModel.returnPrice = jsonObject.optString("return_price");
                mTextOrderModel.returnWastPrice = jsonObject.optString("return_wast");
                mTextOrderModel.deliveryPrice = jsonObject.optString("delivery_price");
                mTextOrderModel.waitPrice = jsonObject.optString("wait_price");

                calculate_freight.setText(mContext.getString(R.string.label_order_calculate_freight,
                        mTextOrderModel.mPrePrice));
                //公式
                calculate_distance.setText(mContext.getString(R.string.label_order_calculate_distance, jsonObject.optString("formula")));
                // 起步价
                calculate_starting_fare.setText(mContext.getString(R.string.label_order_calculate_car_starting_fare,
                        mTextOrderModel.startPrice));
                // 车类型单价
                calculate_unit_cost.setText(mContext.getString(R.string.label_order_calculate_car_unit_cost,
                        mTextOrderModel.overPrice));
                //返程
                if (StringUtil.isNotEmpty(mTextOrderModel.returnPrice) && Double.parseDouble(mTextOrderModel.returnPrice) != 0) {
                    // Each optional fee line (return_price, return_wast, delivery_price) is shown
                    // only when its string is non-empty and parses to a nonzero number. "0.00" or
                    // "" hides the line, and "12.5" shows it.
                    calculate_back_cost.setVisibility(View.VISIBLE);
                    calculate_back_cost.setText(mContext.getString(R.string.label_order_calculate_back,
                            mTextOrderModel.returnPrice));
                } else {
                    calculate_back_cost.setVisibility(View.GONE);
                }
                //逆程
                if (StringUtil.isNotEmpty(mTextOrderModel.returnWastPrice) && Double.parseDouble(mTextOrderModel.returnWastPrice) != 0) {
                    calculate_kickback_cost.setVisibility(View.VISIBLE);
                    calculate_kickback_cost.setText(mContext.getString(R.string.label_order_calculate_kickback, mTextOrderModel.returnWastPrice));
                } else {
                    calculate_kickback_cost.setVisibility(View.GONE);
                }
                //配送
                if (StringUtil.isNotEmpty(mTextOrderModel.deliveryPrice) && Double.parseDouble(mTextOrderModel.deliveryPrice) != 0) {
                    calculate_freight_cost.setVisibility(View.VISIBLE);
                    calculate_freight_cost.setText(mContext.getString(R.string.label_order_calculate_distribution, mTextOrderModel.deliveryPrice));
                } else {
                    calculate_freight_cost.setVisibility(View.GONE);
                }
                //可以提交订单
                send.setBackgroundResource(R.drawable.base_send_button_str);
                // Sending is enabled only here, at the end of a fully parsed quote; if parsing
                // throws part way through, the button stays disabled until a retry succeeds.
                send.setEnabled(true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Users who are not logged in are sent to login and nothing is submitted. Otherwise the
     * destinations are re-serialized in the order format, and the inputs are copied into the model
     * before they are validated.
     */
    @Click
    void send() {
        EventCount.onEvent(mContext, "freight_text_immediate_order_event");
        // 下单
        if (!AppConfig.isLogined()) {
            toLogin();
        } else {
            mTextOrderModel.to_address_list = ToJsonUtils.toShippingAddressTextOrder(mTextOrderModel.toAddressList);

            if (StringUtil.isNotEmpty(CollectingMoney.getText().toString())) {
                try {
                    mTextOrderModel.help_charge = Double.parseDouble(CollectingMoney.getText().toString());
                } catch (NumberFormatException e) {
                    // An incomplete amount such as "." is not a number; the tap is refused.
                    ToastUtil.showShort("代收货款有误，请核实");
                    return;
                }
            } else {
                // An empty amount field means no collection, stored as 0.
                mTextOrderModel.help_charge = 0;
            }

            if (StringUtil.isNotEmpty(NumberOfPeople.getText().toString())) {
                mTextOrderModel.follow_num = Integer.parseInt(NumberOfPeople.getText().toString());
            } else {
                // An empty people field stores 0 followers.
                mTextOrderModel.follow_num = 0;
            }

            // The checks run after the model fields are set. A collection amount longer than 5
            // characters, such as "123456", is refused. A follower count of 2 or more characters,
            // such as "10", or a single digit above 4, such as "7", is refused, while "4" passes.
            if (CollectingMoney.getText().toString().length() > 5) {
                ToastUtil.showShort("代收货款过高，请核实");
            } else if (NumberOfPeople.getText().toString().length() >= 2) {
                ToastUtil.showShort("跟车人数最多4人");
            } else if (StringUtil.isNotEmpty(NumberOfPeople.getText().toString()) && Double.parseDouble(NumberOfPeople.getText().toString()) > 4) {
                ToastUtil.showShort("跟车人数最多4人");
            } else {
                // Disabled to block duplicate taps while the request is in flight; the handler
                // re-enables it. If order_type matches neither constant, nothing is sent and the
                // button stays disabled.
                send.setEnabled(false);
                try {
                    if (AddAddressActivity.ORDERTYPE_TEXT == order_type) {//在约车页选择车型下单
                        new FindCarControl().textOrder(mTextOrderModel, textOrderHandler);
                    } else if (AddAddressActivity.ORDERTYPE_DIRECT == order_type) {//直接下订单
                        new FindCarControl().textOrderDirect(mTextOrderModel, textOrderHandler);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Login is opened with the TYPE_HALFWAY marker.
     */
    private void toLogin() {
        Intent intent = new Intent(this, ClassUtils.getAAClass(LoginActivity.class));
        // The login request code identifies this request when the result comes back.
        intent.putExtra("TYPE", LoginActivity.TYPE_HALFWAY);
        startActivityForResult(intent, LoginActivity.requestCode);
    }

    /**
     * Order submission callbacks. The loading overlay is shown and hidden under one soleCode,
     * derived from MainActivity's class, so onStart and onFinish address the same overlay.
     */
    private SimpleResponseHandler textOrderHandler = new SimpleResponseHandler(this) {

        final long soleCode = ClassUtils.getSoleCode(MainActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(mContext, soleCode);
        }

        @Override
        public void onFinish() {
            LoadingView.hideLoading(soleCode);
        }

        // A transport failure re-enables sending so the user can retry, and shows the shared
        // network error toast.
        @Override
        public void onFailure(Throwable error, String content) {
            send.setEnabled(true);
            ToastUtil.netError();
        }

        @Override
        protected void onError(String response) {
            send.setEnabled(true);
        }

        // For direct orders, a parsed response opens the trade details for its OrderID and closes
        // this screen. For text orders, a nonzero find-car id opens the price screen while this
        // one stays open. An id of 0 means no id was parsed, so nothing opens.
        @Override
        protected void onResponse(String response) {
            send.setEnabled(true);
            if (order_type == AddAddressActivity.ORDERTYPE_DIRECT) {
                //创建用车单成功
                DirectFindCarResponse mDirectFindCarResponse = ParseOrder.parseDirectFindCarResponse(response);
                if (mDirectFindCarResponse != null) {
                    Intent intent = new Intent(mContext, ClassUtils.getAAClass(TradeDetailsActivity.class));
                    intent.putExtra("PARAM_ORDER_ID", mDirectFindCarResponse.OrderID);
                    startActivity(intent);
                    finish();
                } else {
                    send.setEnabled(true);
                }
            } else if (order_type == AddAddressActivity.ORDERTYPE_TEXT) {
                long findCarID = new ParseFindCar().parseFindCarID(response);
                if (0 != findCarID) {
                    Intent intent = new Intent(mContext, ClassUtils.getAAClass(PriceActivity.class));
                    intent.putExtra("paramFindCarID", findCarID);
                    startActivity(intent);
                }
            }
        }
    };

}
