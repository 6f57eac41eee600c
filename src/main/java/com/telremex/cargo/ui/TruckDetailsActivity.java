/*
 * Shows one truck and its driver, loaded by the truck ID in the launching intent, and lets the
 * user favorite the truck, open its photos or reviews, and start an order. initDate reads the
 * intent, picks the "text" or "map" price layout and requests the details. The handler response
 * fills mCarModel, which showData renders and which the click paths read afterwards. In "text"
 * mode an order is created through makeABargainHandler and the trade details screen opens; in
 * "map" mode the driver is handed to the address screen. Actions that need an account send guests
 * to registration, whose result then starts a login.
 */
package com.telremex.cargo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.app.lib.utils.ImageCacheUtils;
import com.telremex.cargo.R;
import com.telremex.cargo.adapter.EvaluateAdapter;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.CarControl;
import com.telremex.cargo.controller.TradeControl;
import com.telremex.cargo.json.ParseOrder;
import com.telremex.cargo.json.ParseTruck;
import com.telremex.cargo.model.CarModel;
import com.telremex.cargo.model.ServerBackModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.account.LoginActivity;
import com.telremex.cargo.ui.account.RegisterSetPassWordActivity;
import com.telremex.cargo.ui.account.RegisterSetPhoneActivity;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.line.AddAddressActivity;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.widget.MyListView;

@EActivity(R.layout.activity_truck_details)
public class TruckDetailsActivity extends BaseActivity {

    @ViewById
    ImageView favoritesImg;
    @ViewById ImageView carAllPhoto;
    @ViewById ImageView carFrontPhoto;
    @ViewById ImageView carBehindPhoto;
    @ViewById ImageView carSidePhoto;
    @ViewById TextView baseTopText;
    @ViewById Button baseTopButtLeft;
    @ViewById TextView carType;
    @ViewById TextView carNum;
    @ViewById TextView bestGoods;
    @ViewById TextView callText;
    @ViewById LinearLayout autonymLayout;
    @ViewById LinearLayout payLayout;
    @ViewById RelativeLayout remarkTextLayout;
    @ViewById RelativeLayout priceTextLayout;
    @ViewById RelativeLayout priceMapLayout;
    @ViewById TextView millPrice;
    @ViewById TextView startPrice;
    @ViewById TextView distance;
    @ViewById TextView favoritesNum;
    @ViewById ImageView starLevel;
    @ViewById
    TextView remarkText;
    @ViewById TextView userName;
    @ViewById HorizontalScrollView mHorizontalScroll;
    @ViewById LinearLayout goldLayout;
    @ViewById TextView offerPrice;
    @ViewById MyListView listView;
    @ViewById
    protected  TextView evaluateText;
    @ViewById
    protected  TextView noDataText;
    @ViewById
    protected TextView goodNum;
    @ViewById
    protected RelativeLayout evaluateListLayout;
    @ViewById
    protected LinearLayout goodEvaluateLayout;

    /**
     * Null until the details response is parsed, so click paths that read it only work after
     * showData has run.
     */
    private CarModel mCarModel;
    private CarControl mCarControl;
    private Context mContext;

    /**
     * Zero means no truck ID was supplied, which initDate treats as failure and closes the screen.
     */
    private long detailsID = 0;
    /**
     * Passed as the second createOrder argument in decimal form, so the default 0 is sent as "0".
     */
    private long voiceID = 0;
    /**
     * Either "text" or "map"; it selects the price layout in initDate and the ordering path in
     * callLayout.
     */
    private String orderType;
    /**
     * Defaults to 1 when the extra is absent, so this flag hides the order button only when the
     * caller passes 0.
     */
    private int orderValid;

    public static final int FavoritesResultCode=1;

    /**
     * Intent extra keys shared with the screens that start this one or are started by it; the four
     * photo keys carry the paths sent to CarPhotoActivity.
     */
    public static final String TRUCK_ID = "TRUCK_ID";
    public static final String TRUCK_VOICE_ORDER_ID = "TRUCK_VOICE_ORDER_ID";
    public static final String POSITION = "POSITION";
    public static final String FAVORITES_STATUS = "FAVORITES_STATUS";
    public static final String FORM_COLLECT = "form_collect";
    public static final String TRUCK_FRONT = "FRONT";
    public static final String TRUCK_SIDE = "SIDE";
    public static final String TRUCK_BEHIND = "BEHIND";
    public static final String TRUCK_ALL = "ALL";
    public static final String VOICE_ID = "VOICE_ID";
    public static final String OFFER_MONEY = "OFFER_MONEY";
    public static final String ORDER_VALID = "order_valid";
    public static final String CANCEL_DRIVER = "cancel_driver";

    private EvaluateAdapter mEvaluateAdapter;

    /**
     * A RESULT_OK reply to this request code makes onActivityResult retry callLayout.
     */
    private static final int TOCALL_REQUEST = 1;

    /*
    * 收藏状态改变后返回的结果码
    * */
    public static final int resultCode = 24;
    public static final int requestCode = 23;

    /**
     * Created on the first details response and reused for later ones.
     */
    private ParseTruck mParseTruck;
    @AfterViews
    void initDate(){
        mContext=this;
        baseTopText.setText("货车详情");
        baseTopButtLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrows_white_left));

        // An ID of 0, including a missing extra, ends at the toast and finish below.
        detailsID = getIntent().getLongExtra(TRUCK_ID,0);

        voiceID = getIntent().getLongExtra(VOICE_ID, 0);
        orderType = getIntent().getStringExtra("order_type");
        orderValid = getIntent().getIntExtra(ORDER_VALID, 1);

        // The caller must always pass "order_type", because getStringExtra returns null when it is
        // absent and equals on null throws. Any value other than "text" or "map" leaves both price
        // layouts as the layout file sets them.
        if (orderType.equals("text")) {
            priceMapLayout.setVisibility(View.GONE);
            priceTextLayout.setVisibility(View.VISIBLE);
            offerPrice.setText(getIntent().getStringExtra(OFFER_MONEY));
            // The order button is hidden when the order is no longer valid (0) or when
            // CANCEL_DRIVER is 2. The second check runs after the first, so either condition on
            // its own hides it.
            if (orderValid==0) {
                callText.setVisibility(View.INVISIBLE);
            } else {
                callText.setVisibility(View.VISIBLE);
            }
            if (getIntent().getIntExtra(CANCEL_DRIVER,-1) == 2){
                callText.setVisibility(View.INVISIBLE);
            }
        } else if (orderType.equals("map")) {
            priceMapLayout.setVisibility(View.VISIBLE);
            priceTextLayout.setVisibility(View.GONE);
        }

        mCarControl =new CarControl();
        // The result of this request arrives in handler, which parses and renders it.
        if(0 != detailsID){
            mCarControl.getTruckDetailsByTruckID(detailsID,handler);
        }else{
            ToastUtil.showShort("信息获取失败");
            finish();
        }
    }

    @Click
    void baseTopButtLeft(){
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Called only from the "map" branch of callLayout, after mCarModel was checked non-null. A dis
     * above 5000 only shows a warning; the address screen still opens with the driver model and
     * the direct-order tag.
     */
    private void directFindCar(){
        if(AppConfig.isLogined()){
            if(mCarModel.dis > 5000){
                ToastUtil.showShort("司机不在附近");
            }
            Intent mIntent = new Intent(this,ClassUtils.getAAClass(AddAddressActivity.class));
            mIntent.putExtra("DRIVERMODEL",mCarModel);
            mIntent.putExtra("ORDERTYPE_TAG",AddAddressActivity.ORDERTYPE_DIRECT);
            startActivity(mIntent);
        }else {
            toRegister();
        }
    }

    @Click
    void popupLeftButt() {
        String driverID = mCarModel.userPhone.trim();
        new TradeControl().createOrder(driverID, voiceID+"", makeABargainHandler);
    }

    /**
     * All four photo views route here, so tapping any of them opens the photo screen with every
     * path at once. Before the details arrive it only shows a toast.
     */
    @Click void carFrontPhoto(){
        EventCount.onEvent(mContext,"truck_details_photo_click_event");
        if (mCarModel != null){
            Intent intent = new Intent(this,ClassUtils.getAAClass(CarPhotoActivity.class));
            intent.putExtra(TRUCK_FRONT,mCarModel.carFrontPhotoPath);
            intent.putExtra(TRUCK_SIDE,mCarModel.carSidePhotoPath);
            intent.putExtra(TRUCK_BEHIND,mCarModel.carBehindPhotoPath);
            intent.putExtra(TRUCK_ALL,mCarModel.carAllPhotoPath);
            startActivity(intent);
        }else {
            ToastUtil.showShort("暂未获得车辆图片信息！");
        }
    }

    @Click void carBehindPhoto(){
        carFrontPhoto();
    }

    @Click void carSidePhoto(){
        carFrontPhoto();
    }
    @Click void carAllPhoto(){
        carFrontPhoto();
    }

    /**
     * Passes detailsID, not the carInfoID used for favorites, as the truck key for the review
     * list.
     */
    @Click void goodEvaluateLayout(){
        startActivity(new Intent(this,ClassUtils.getAAClass(TruckEvaluateActivity.class)).putExtra(TruckEvaluateActivity.TRUCK_ID,detailsID));
    }


    private void toRegister(){
        Intent intent = new Intent(this,ClassUtils.getAAClass(RegisterSetPhoneActivity.class));
        // Registration answers request 121 with the new phone and password, logged in by onActivityResult.
        startActivityForResult(intent, 121);
    }

    /**
     * callMap and callText share callLayout and differ only in the event name they count.
     */
    @Click
    void callMap() {
        EventCount.onEvent(mContext,"truck_details_immediate_order_event");
        callLayout();
    }

    @Click
    void callText() {
        EventCount.onEvent(mContext,"truck_details_freight_event");
        callLayout();
    }

    /**
     * Guests go to registration. For logged-in users the click is ignored until a model with a
     * nonzero carInfoID is loaded. The current isFavorites flag then decides between add and
     * delete, and favoritesHandler applies the toggle to the UI.
     */
    @Click
    void favoritesImg() {
        EventCount.onEvent(mContext,"truck_details_collect_event");

        if(!AppConfig.isLogined()){
            toRegister();
        }else {
            if (mCarModel != null && 0L != mCarModel.carInfoID) {
                if (mCarModel.isFavorites) {
                    mCarControl.deleteFavorites(mCarModel.carInfoID, favoritesHandler);
                } else {
                    mCarControl.addFavorites(mCarModel.carInfoID, favoritesHandler);
                }
            }
        }

    }

    /**
     * The checks run in order: login (else registration), then a loaded model with a driver phone
     * (else a toast), then the order type. The trimmed phone serves as the driver ID for
     * createOrder. An orderType other than "text" or "map" does nothing.
     */
    void callLayout(){
        if (AppConfig.isLogined()) {
            if (mCarModel != null && !TextUtils.isEmpty(mCarModel.userPhone)) {
                if (orderType.equals("text")) {
                    String driverID = mCarModel.userPhone.trim();
                    new TradeControl().createOrder(driverID, voiceID+"", makeABargainHandler);
                } else if (orderType.equals("map")) {
                    directFindCar();
                }
            } else {
                ToastUtil.showShort("未能获取到该司机信息");
            }
        }
        else {
              toRegister();
        }
    }

    /**
     * 加入/取消收藏
     */
    private SimpleResponseHandler favoritesHandler = new SimpleResponseHandler(this){
        // The loading dialog is keyed by this code, so onFinish hides the same dialog that onStart
        // showed.
        final long soleCode=ClassUtils.getSoleCode(TruckDetailsActivity.class);
        @Override
        public void onStart() {
            LoadingView.showLoading(TruckDetailsActivity.this, soleCode);
        }
        @Override
        public void onFinish() {
            LoadingView.hideLoading(soleCode);
        }

        @Override
        protected void onResponse(String response) {
            // The response body is not inspected, so any successful reply flips the current state.
            // Example: favoritesNum 1 with isFavorites true becomes 0 and false, and the count
            // label is hidden. From 0 and false it becomes 1 and true, and the label is shown
            // again.
            if(mCarModel.isFavorites){
                mCarModel.favoritesNum--;
                mCarModel.isFavorites = false;
                favoritesImg.setBackgroundResource(R.drawable.truck_details_no_favorites);
                if (mCarModel.favoritesNum > 0){
                    favoritesNum.setText(mCarModel.favoritesNum + "");
                }else {
                    favoritesNum.setVisibility(View.GONE);
                }
            }else {
                mCarModel.favoritesNum++;
                mCarModel.isFavorites = true;
                favoritesImg.setBackgroundResource(R.drawable.truck_details_favorites);
                favoritesNum.setText(mCarModel.favoritesNum + "");
                favoritesNum.setVisibility(View.VISIBLE);
            }
            // getIntent() returns the launching intent, so the caller receives resultCode 24 with
            // its own extras plus FAVORITES_STATUS. setResult runs on every toggle, so only the
            // last state reaches the caller.
            setResult(resultCode, getIntent().putExtra(FAVORITES_STATUS, mCarModel.isFavorites));
        }
    };

    /**
     * Receives the truck details requested in initDate. A failure only shows a network error and
     * leaves the screen open without data.
     */
    private SimpleResponseHandler handler = new SimpleResponseHandler(this){
        final long soleCode=ClassUtils.getSoleCode(TruckDetailsActivity.class);
        @Override
        public void onStart() {
            LoadingView.showLoading(TruckDetailsActivity.this, soleCode);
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
            if(mParseTruck==null)
                mParseTruck=new ParseTruck();
            // parseTruckDetails may yield null, and showData handles that case by closing the
            // screen.
            mCarModel = mParseTruck.parseTruckDetails(TruckDetailsActivity.this,response);
            showData();
        }
    };

    private SimpleResponseHandler makeABargainHandler = new SimpleResponseHandler(this){
        final long soleCode=ClassUtils.getSoleCode(TruckDetailsActivity.class);
        @Override
        public void onStart() {
            LoadingView.showLoading(TruckDetailsActivity.this, soleCode);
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
            // A null result leaves the user on this screen. Otherwise sbm.object must hold a Long
            // order ID, or the cast below throws.
            ServerBackModel sbm = new ParseOrder().parseCreateOrderID(response);
            if (sbm != null) {
                Intent intent = new Intent(TruckDetailsActivity.this, ClassUtils.getAAClass(TradeDetailsActivity.class));
                intent.putExtra("PARAM_ORDER_ID", (Long) sbm.object);
                // This screen closes once the trade screen opens, so Back from the trade details
                // does not return here.
                startActivity(intent);
                finish();
            }

        }
    };

    /**
     * Fills every view from mCarModel and then builds the review list. A null model shows a toast
     * and finishes instead.
     */
    private void showData() {
        if(mCarModel != null){
            ImageCacheUtils
                    .getInstance(this)
                    .getImageLoader()
                    .displayImage(mCarModel.carFrontPhotoPath, carFrontPhoto, ImageCacheUtils.getInstance(this).getOptions());
            ImageCacheUtils
                    .getInstance(this)
                    .getImageLoader()
                    .displayImage(mCarModel.carBehindPhotoPath, carBehindPhoto, ImageCacheUtils.getInstance(this).getOptions());
            ImageCacheUtils
                    .getInstance(this)
                    .getImageLoader()
                    .displayImage(mCarModel.carSidePhotoPath, carSidePhoto, ImageCacheUtils.getInstance(this).getOptions());
            // The front, behind and side photos are always requested, but the all-round photo view
            // is hidden when its path is empty.
            if (StringUtil.isEmpty(mCarModel.carAllPhotoPath)){
                carAllPhoto.setVisibility(View.GONE);
            }else {
                ImageCacheUtils
                        .getInstance(this)
                        .getImageLoader()
                        .displayImage(mCarModel.carAllPhotoPath, carAllPhoto, ImageCacheUtils.getInstance(this).getOptions());
            }
            carFrontPhoto.requestFocus();
            carFrontPhoto.requestFocusFromTouch();

            double sPrice = mCarModel.startPrice;
            double mPrice = mCarModel.perPrice;
            // Both prices must be numbers for the priced text. Example: startPrice 10.0, perPrice
            // 3.5 and startDistance 5 give "起步价10.0元/公里(5公里内）" and "单价3.5元/公里". A NaN in either
            // price gives the two "未定" texts.
            if(!Double.isNaN(sPrice) && !Double.isNaN(mPrice)){
                startPrice.setText("起步价"+sPrice+"元/公里("+mCarModel.startDistance+"公里内）");
                millPrice.setText("单价"+mPrice+"元/公里");
            }else{
                startPrice.setText("起步价未定");
                millPrice.setText("单价未定");
            }

            //set distance
            distance.setText(mCarModel.distance);
            //favorites Number
            if (mCarModel.favoritesNum > 0){
                // Only a positive count is written here. Its visibility comes from the layout,
                // since this method never sets VISIBLE; only favoritesHandler does.
                favoritesNum.setText(mCarModel.favoritesNum + "");
            }else {
                favoritesNum.setVisibility(View.GONE);
            }

            userName.setText(mCarModel.userName);
            carType.setText(mCarModel.carType);
            carNum.setText(mCarModel.plates);
            bestGoods.setText(mCarModel.bestGoods);
            if (mCarModel.isFavorites){
                favoritesImg.setBackgroundResource(R.drawable.truck_details_favorites);
            }else {
                favoritesImg.setBackgroundResource(R.drawable.truck_details_no_favorites);
            }
            // The gold, identity and compensation badges each show only when their flag is exactly
            // 1, and any other value hides them.
            if (mCarModel.ownerLevel == 1){
                goldLayout.setVisibility(View.VISIBLE);
            }else {
                goldLayout.setVisibility(View.GONE);
            }
            if (mCarModel.identityAuth == 1){
                autonymLayout.setVisibility(View.VISIBLE);
            }else {
                autonymLayout.setVisibility(View.GONE);
            }
            if (mCarModel.userCompensation == 1){
                payLayout.setVisibility(View.VISIBLE);
            }else {
                payLayout.setVisibility(View.GONE);
            }
            // trim() runs before the null test, so carRemark must be non-null. An empty or blank
            // remark hides the whole remark row; otherwise remarkText is made visible and shows
            // the untrimmed text.
            if(mCarModel.carRemark.trim()==null ||TextUtils.isEmpty(mCarModel.carRemark.trim())){
                remarkTextLayout.setVisibility(View.GONE);
            }else{
                remarkText.setVisibility(View.VISIBLE);
                remarkText.setText(mCarModel.carRemark);
            }
            // The good-rate label follows the review list, not goodRate. With no reviews it is
            // hidden and evaluateText reads "暂无评价".
            if(mCarModel.evaluateList == null || mCarModel.evaluateList.isEmpty()){
                goodNum.setVisibility(View.GONE);
                evaluateText.setText("暂无评价");
            }else{
                goodNum.setVisibility(View.VISIBLE);
                goodNum.setText(mCarModel.goodRate);
            }

            // Levels 0 to 5 map to one image each. Any other value leaves whatever image the
            // layout sets.
            switch (mCarModel.starLevel) {
                case 0:
                    starLevel.setImageResource(R.drawable.base_star_level_zero);
                    break;
                case 1:
                    starLevel.setImageResource(R.drawable.base_star_level_one);
                    break;
                case 2:
                    starLevel.setImageResource(R.drawable.base_star_level_two);
                    break;
                case 3:
                    starLevel.setImageResource(R.drawable.base_star_level_three);
                    break;
                case 4:
                    starLevel.setImageResource(R.drawable.base_star_level_four);
                    break;
                case 5:
                    starLevel.setImageResource(R.drawable.base_star_level_five);
                    break;
            }
            initCommentList();
        }else {
            ToastUtil.showLong("获取车辆信息失败");
            finish();
        }
    }
    /**
     * 初始化评论列表
     */
    public void initCommentList(){
        // Expects a non-null mCarModel, which holds when it is called from showData. With reviews,
        // a new EvaluateAdapter replaces any earlier one and the list is shown; without reviews,
        // only the no-comments text is shown.
        noDataText.setText(getResources().getString(R.string.listview_noComments));
        if(mCarModel.evaluateList == null || mCarModel.evaluateList.isEmpty()){
            noDataText.setVisibility(View.VISIBLE);

        }else{
            noDataText.setVisibility(View.GONE);
            mEvaluateAdapter=new EvaluateAdapter(mContext,mCarModel.evaluateList);
            listView.setAdapter(mEvaluateAdapter);
            mEvaluateAdapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The parameters shadow the static requestCode and resultCode fields, so the comparisons use
     * the values delivered with this result. Code 121 with the registration result reads the new
     * phone and password from data and opens login in halfway mode, so data must be non-null in
     * that case. super runs last in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode==TOCALL_REQUEST&&resultCode==Activity.RESULT_OK){
            callLayout();
        } else if (requestCode == 121 && resultCode == RegisterSetPassWordActivity.resultCode) {
            startActivity(new Intent(this, ClassUtils.getAAClass(LoginActivity.class))
                    .putExtra(LoginActivity.PARAM_TYPE, LoginActivity.TYPE_HALFWAY)
                    .putExtra(LoginActivity.PARAM_USER_NAME, data.getStringExtra(LoginActivity.PARAM_USER_NAME))
                    .putExtra(LoginActivity.PARAM_PASS_WORD, data.getStringExtra(LoginActivity.PARAM_PASS_WORD)));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
