/*
 * Collects a sender address, up to 100 delivery addresses and a send time for a freight order,
 * then passes the filled FindCarModel to ComputeFreightActivity. The order model comes from the
 * launching intent for a text order, or is built around a passed CarModel for a direct order. A
 * location broadcast seeds the sender address, and AddDestinationInfoActivity can replace it.
 * Delivery rows are edited through the same picker, or a whole route can be loaded from a saved
 * line picked in CommonlyUsedLineActivity and fetched through LineControl. addressStatus and
 * positionItem record which address a pending result belongs to, so they are set before each
 * launch.
 */
package com.telremex.cargo.ui.line;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.adapter.ListViewAdapter;
import com.telremex.cargo.controller.LineControl;
import com.telremex.cargo.json.ParseLine;
import com.telremex.cargo.model.CarModel;
import com.telremex.cargo.model.CommonlyUsedLineModel;
import com.telremex.cargo.model.FindCarModel;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.model.ShippingAddressModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.ComputeFreightActivity;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.dialog.TimeDialog;
import com.telremex.cargo.ui.findcar.AddDestinationInfoActivity;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.DateTimeUtil;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.LocationUtils;
import com.telremex.cargo.utils.LogUtil;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToJsonUtils;
import com.telremex.cargo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_add_address)
public class AddAddressActivity extends Activity {

    /**
     * Values of the int extra under ORDERTYPE_TAG; the same value is forwarded to
     * ComputeFreightActivity in send().
     */
    public static final int ORDERTYPE_TEXT = 1;
    public static final int ORDERTYPE_DIRECT = 2;
    public static final String ORDERTYPE_TAG = "ORDERTYPE_TAG";

    /**
     * Intent extra key for the CarModel that a direct order needs.
     */
    public static final String DRIVERMODEL = "DRIVERMODEL";

    private Context mContext;
    private LocationBroadcastReceiver mLocationBroadcastReceiver;
    @ViewById
    TextView baseTopText;
    @ViewById
    TextView sendTime;
    @ViewById
    TextView fromAddress;
    @ViewById
    TextView fromAddressName;
    @ViewById
    ListView to_address_listview;
    LocationUtils locationUtil;
    private int order_type;
    private LineControl mLineControl;

    /**
     * Shared order state, updated by address results, the location receiver, the saved-line
     * response and the time picker, and sent on in send().
     */
    private FindCarModel mTextOrderModel;
    /**
     * Reassigned to the adapter's list after each change, so it follows mAdapter rather than
     * holding its own copy.
     */
    private List<ShippingAddressModel> toAddressList;
    private ListViewAdapter mAdapter;
    /**
     * addressStatus says whether the next picker result fills the sender (FROM) or the delivery
     * row at positionItem (TO).
     */
    private final int ADDRESS_STATUS_FROM = 1;
    private final int ADDRESS_STATUS_TO = 2;
    private int addressStatus;
    private int positionItem = 0;
    private ParseLine mParseLine;

    @AfterViews
    void initDate() {
        baseTopText.setText("闪发车");
        mContext = this;
        // When the extra is missing, the order is treated as a text order.
        order_type = getIntent().getIntExtra(ORDERTYPE_TAG, ORDERTYPE_TEXT);
        if (order_type == ORDERTYPE_TEXT) {
            mTextOrderModel = (FindCarModel) getIntent().getSerializableExtra("OrderModel");
        } else if (order_type == ORDERTYPE_DIRECT) {
            // A direct order starts from an empty model holding the chosen vehicle; without a
            // vehicle the screen is finished.
            mTextOrderModel = new FindCarModel();
            CarModel mCarModel = (CarModel) getIntent().getSerializableExtra(DRIVERMODEL);
            if (mCarModel != null) {
                mTextOrderModel.mCarModel = mCarModel;
            } else {
                finish();
            }
        }

        // The receiver fills the sender address from saved location config whenever "LOCATION_TAG"
        // is broadcast; it is unregistered in onDestroy.
        mLocationBroadcastReceiver = new LocationBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOCATION_TAG");
        registerReceiver(mLocationBroadcastReceiver, intentFilter);

        // Location updates started here are stopped in onDestroy through DestroyLocation.
        locationUtil = new LocationUtils(this);
        locationUtil.StartLocation();
        // This label matches the default in send(), which uses 1800 seconds when no time was
        // picked.
        sendTime.setText("现在用车（30分钟后）");

        //收货地址
        toAddressList = new ArrayList<>();
        mAdapter = new ListViewAdapter(this, toAddressList, mClickDeleteRecord);
        to_address_listview.setAdapter(mAdapter);
        // The list starts with one empty delivery row, added through addadress so the 100-row cap
        // applies.
        addadress();

        doAddressView();
    }

    @Click
    void baseTopButtLeft() {
        onBackPressed();
    }

    @Click
    void fromAddressLayout() {
        EventCount.onEvent(mContext, "freight_text_from_address_event");
        // Marks the pending result as the sender before the picker opens.
        addressStatus = ADDRESS_STATUS_FROM;
        Intent intent = new Intent(mContext, ClassUtils.getAAClass(AddDestinationInfoActivity.class));
        ShippingAddressModel sam = mTextOrderModel.fromAddressModel;
        intent.putExtra("ADDRESS_TYPE", AddDestinationInfoActivity.ADDRESS_TYPE_FROM);
        // The current address is passed only once it has a location.
        if (sam != null && sam.locationModel != null) {
            intent.putExtra("SHIPPING_ADDRESS_MODEL", sam);
        }

        startActivityForResult(intent, AddDestinationInfoActivity.requestCode);
    }

    @Click
    void addadress() {
        // Caps delivery rows at 100; each new row is an empty ShippingAddressModel.
        if (mAdapter.getCount() < 100) {
            ShippingAddressModel sam = new ShippingAddressModel();
            mAdapter.addItem(sam);
            // The adapter is rebuilt on its own list rather than notified, the same pattern used
            // after each list change in this class.
            toAddressList = mAdapter.getList();
            mAdapter = new ListViewAdapter(this, toAddressList, mClickDeleteRecord);
            to_address_listview.setAdapter(mAdapter);
        } else {
            ToastUtil.showShort("最多只能输入100个收货地址！");
        }
    }

    @Click
    void selectlinelayout() {
        Intent intent = new Intent(this, ClassUtils.getAAClass(CommonlyUsedLineActivity.class));
        // The chosen line comes back in onActivityResult, which fetches its details.
        startActivityForResult(intent, CommonlyUsedLineActivity.requestCode);
    }

    private void doAddressView() {
        to_address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Records the tapped row so the picker's result replaces that row; closing the
                // row's swipe layout hides any revealed delete action.
                addressStatus = ADDRESS_STATUS_TO;
                SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.Linearsample);
                swipeLayout.close();
                positionItem = position;
                Intent intent = new Intent(mContext, ClassUtils.getAAClass(AddDestinationInfoActivity.class));
                ShippingAddressModel sam = mAdapter.getList().get(position);

                // The last row opens as the final destination and earlier rows as stops along the
                // way; with 3 rows, position 2 is END and positions 0 and 1 are PASS.
                if (position == mAdapter.getList().size() - 1) {
                    intent.putExtra("ADDRESS_TYPE", AddDestinationInfoActivity.ADDRESS_TYPE_END);
                } else {
                    intent.putExtra("ADDRESS_TYPE", AddDestinationInfoActivity.ADDRESS_TYPE_PASS);
                }
                if (sam != null && sam.locationModel != null) {
                    intent.putExtra("SHIPPING_ADDRESS_MODEL", sam);
                }
                startActivityForResult(intent, AddDestinationInfoActivity.requestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AddDestinationInfoActivity.requestCode == requestCode
                && AddDestinationInfoActivity.resultCode == resultCode) {
            // The picker returns the address under "ADDRESS_MODEL"; a null model changes nothing
            // below.
            ShippingAddressModel sam = (ShippingAddressModel) data.getExtras().getSerializable("ADDRESS_MODEL");
            if (ADDRESS_STATUS_TO == addressStatus && sam != null) {
                mAdapter.replaceItem(positionItem, sam);
                toAddressList = mAdapter.getList();
                mAdapter = new ListViewAdapter(this, toAddressList, mClickDeleteRecord);
                to_address_listview.setAdapter(mAdapter);
            } else if (ADDRESS_STATUS_FROM == addressStatus && sam != null) {
                mTextOrderModel.fromAddressModel = sam;
                // The place-name line is hidden when the name is empty, while the address line is
                // set either way.
                if (StringUtil.isEmpty(mTextOrderModel.fromAddressModel.locationModel.name)) {
                    fromAddressName.setVisibility(View.GONE);
                } else {
                    fromAddressName.setVisibility(View.VISIBLE);
                }
                fromAddressName.setText(mTextOrderModel.fromAddressModel.locationModel.name);
                fromAddress.setText(mTextOrderModel.fromAddressModel.locationModel.address);
            }
            // Any accepted address change clears addressId, as deleting a delivery row does.
            if (sam != null) {
                mTextOrderModel.addressId = null;
            }
        }
        if (CommonlyUsedLineActivity.requestCode == requestCode
                && CommonlyUsedLineActivity.resultCode == resultCode) {
            // A saved line was picked; its id is used to fetch full details, which
            // lineDetailHandler applies.
            CommonlyUsedLineModel cum = (CommonlyUsedLineModel) data.getExtras().getSerializable("Line");
            if (mLineControl == null) {
                mLineControl = new LineControl();
            }
            mLineControl.CommonlyUsedLineDetails(cum.id, lineDetailHandler);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private SimpleResponseHandler lineDetailHandler = new SimpleResponseHandler(this) {

        // The loading view is keyed by a code derived from this class, so showLoading and
        // hideLoading act on the same view.
        final long soleCode = ClassUtils.getSoleCode(AddAddressActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(AddAddressActivity.this, soleCode);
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
            if (mParseLine == null) {
                mParseLine = new ParseLine();
            }
            // parseLineDetails takes the current model and returns the one to keep; its sender and
            // delivery list then drive the views.
            mTextOrderModel = mParseLine.parseLineDetails(response, mTextOrderModel);

            if (StringUtil.isEmpty(mTextOrderModel.fromAddressModel.locationModel.name)) {
                fromAddressName.setVisibility(View.GONE);
            } else {
                fromAddressName.setVisibility(View.VISIBLE);
            }
            fromAddressName.setText(mTextOrderModel.fromAddressModel.locationModel.name);
            fromAddress.setText(mTextOrderModel.fromAddressModel.locationModel.address);

            // The adapter is bound to the model's delivery list; send() reads the rows back from
            // the adapter.
            mAdapter = new ListViewAdapter(mContext, mTextOrderModel.toAddressList, mClickDeleteRecord);
            to_address_listview.setAdapter(mAdapter);
        }
    };

    @Click
    void send() {
        if (checkText()) {
            // sendTime holds seconds from now; 0 means no time was picked, so the 30-minute
            // default of 1800 s is used.
            if (0 == mTextOrderModel.sendTime) {
                mTextOrderModel.sendTime = 1800L;
            }
            // The adapter's list is the source of delivery rows at send time.
            mTextOrderModel.toAddressList = mAdapter.getList();

            Intent intent = new Intent(this, ClassUtils.getAAClass(ComputeFreightActivity.class));
            intent.putExtra(ORDERTYPE_TAG, order_type);
            intent.putExtra("OrderModel", mTextOrderModel);
            startActivity(intent);
        }
    }

    /**
     * 删除item事件回调
     */
    private ListViewAdapter.ClickDeleteRecord mClickDeleteRecord = new ListViewAdapter.ClickDeleteRecord() {
        @Override
        public void click(int position) {
            // Removes the row at position from the adapter's list, then binds a new adapter with
            // this same callback; deleting row 1 of [A, B, C] leaves [A, C].
            toAddressList = mAdapter.getList();
            toAddressList.remove(position);
            mAdapter = new ListViewAdapter(AddAddressActivity.this, toAddressList, this);
            to_address_listview.setAdapter(mAdapter);
            mTextOrderModel.addressId = null;
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the receiver and location updates started in initDate.
        super.onDestroy();
        if (mLocationBroadcastReceiver != null) {
            unregisterReceiver(mLocationBroadcastReceiver);
        }
        locationUtil.DestroyLocation();
    }

    @Click
    void sendTime() {
        EventCount.onEvent(mContext, "freight_text_time_event");
        TimeDialog dialog = new TimeDialog(this, R.style.WheelDialog, new TimeDialog.TimeCallBack() {
            @Override
            public void selectTime(String time) {
                try {
                    // The picked time is turned into epoch millis and measured against now. A gap
                    // under 30 minutes (1,800,000 ms), or of 7 or more whole days (86,400,000 ms
                    // each), is rejected with a toast and sendTime is left unchanged; otherwise
                    // the gap is stored in seconds, so a time 2 hours ahead stores 7200.
                    long timeLong = DateTimeUtil.getStrToLong(time, "yyyy-MM-dd HH:mm");
                    long curTime = System.currentTimeMillis();
                    long ConsumeTime = timeLong - curTime;
                    if (ConsumeTime < 1000 * 60 * 30) {
                        ToastUtil.showShort("请选择30分钟后的时间发货！");
                    } else if ((ConsumeTime / (1000 * 60 * 60 * 24)) >= 7) {
                        ToastUtil.showShort("请选择7天内的时间发货！");
                    } else {
                        mTextOrderModel.sendTime = ((ConsumeTime / 1000));
                        sendTime.setText(time);
                    }
                } catch (Exception e) {
                    // A parse failure resets sendTime to 0, so send() falls back to the
                    // 1800-second default.
                    mTextOrderModel.sendTime = 0;
                    LogUtil.doException(e);
                }

            }
        });
        dialog.show();
    }

    /**
     * Passes only when the delivery list passes ToJsonUtils.CheckToAddress and the sender has a
     * location with nonzero latitude and longitude and a non-empty address other than the
     * notGetLocationInformation string; the delivery check runs first, and each failure shows its
     * own toast.
     */
    private boolean checkText() {
        boolean canDeal = false;
        if (!ToJsonUtils.CheckToAddress(mAdapter.getList())) {
            ToastUtil.showShort("请输入收货地址");
        } else {
            LocationModel lm = mTextOrderModel.fromAddressModel.locationModel;
            if (lm != null
                    && 0 != lm.latitude
                    && 0 != lm.longitude
                    && !getString(R.string.notGetLocationInformation).equals(lm.address)
                    && !StringUtil.isEmpty(lm.address)) {
                canDeal = true;
            } else {
                ToastUtil.showShort("请输入发货地址");
            }
        }

        return canDeal;
    }

    /**
     * On each broadcast it rereads saved config; if an address is stored, it replaces the order's
     * sender with a new model built from it, overwriting any sender picked earlier, otherwise only
     * the label changes and the model keeps its previous sender.
     */
    private class LocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppSaveConfig.readAppConfig();
            if (StringUtil.isNotEmpty(AppSaveConfig.currentAddress)) {
                LocationModel fromLocation = new LocationModel();
                fromLocation.address = AppSaveConfig.currentAddress;
                fromAddress.setText(AppSaveConfig.currentAddress);
                fromLocation.latitude = AppSaveConfig.latitude;
                fromLocation.longitude = AppSaveConfig.longitude;
                ShippingAddressModel fromAddressModel = new ShippingAddressModel();
                fromAddressModel.locationModel = fromLocation;
                mTextOrderModel.fromAddressModel = fromAddressModel;
            } else {
                fromAddress.setText("无法获取当前位置");
            }
        }
    }
}
