/*
 * Lets a user edit a saved route or create a new one, made of one origin address and an ordered
 * list of destination addresses, and then submit it. In edit mode it loads the route from the
 * server through LineControl and ParseLine. In add mode it takes the origin from a location
 * broadcast. Tapping the origin or a destination row opens AddDestinationInfoActivity for a
 * result, and addressStatus and positionItem record which slot the returned address fills. In edit
 * mode the send button stays disabled until something changes, and going back with unsaved changes
 * asks for confirmation.
 */
package com.telremex.cargo.ui.line;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.telremex.cargo.model.CommonlyUsedLineModel;
import com.telremex.cargo.model.FindCarModel;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.model.ShippingAddressModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.TradeDetailsActivity;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.findcar.AddDestinationInfoActivity;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.DialogUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.LocationUtils;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToJsonUtils;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_edit_address)
public class EditAddressActivity extends Activity {

	@ViewById
	ClearEditText lineName;
	@ViewById
	TextView fromAddressName;
	@ViewById
	TextView fromAddress;
	@ViewById
	Button send;
	@ViewById
	TextView baseTopText;
	@ViewById
	ListView to_address_listview;
	/**
	 * Route passed in the "Line" extra in edit mode; its id is sent back on submit, while add mode
	 * sends an empty id.
	 */
	CommonlyUsedLineModel cum;
	private ListViewAdapter mAdapter;

	/**
	 * Holds the origin in fromAddressModel; in edit mode the parsed route details replace it
	 * entirely.
	 */
	private FindCarModel mTextOrderModel;
	private ParseLine mParseLine;
	private LineControl mLineControl;
	/**
	 * Kept equal to the adapter's list: each time the adapter is rebuilt it is reassigned from
	 * mAdapter.getList().
	 */
	private List<ShippingAddressModel> toAddressList;
	private Context mContext;
	private LocationBroadcastReceiver mLocationBroadcastReceiver;
	LocationUtils locationUtil;
	// 收发货地址状态
	private final int ADDRESS_STATUS_FROM = 1;
	private final int ADDRESS_STATUS_TO = 2;
	/**
	 * Records which picker was opened last, so onActivityResult knows whether the returned address
	 * is the origin or a destination.
	 */
	private int addressStatus;
	/**
	 * Index of the destination row being edited, read back when the picker returns.
	 */
	private int positionItem = 0;
	/**
	 * Boolean extra; when it is absent the screen runs in edit mode and expects a "Line" extra.
	 */
	public static final String ISADD_TAG = "ISADD_TAG";
	public static final int requestCode = 3;
	/**
	 * Passed to setResult after a successful save.
	 */
	public static final int resultCode = 4;
	private boolean isAdd = false;

	@AfterViews
	void initDate() {
		baseTopText.setText("编辑常用地址");
		mContext = this;
		isAdd = getIntent().getBooleanExtra(ISADD_TAG, false);
		if (!isAdd){
			cum = (CommonlyUsedLineModel) getIntent().getSerializableExtra(
					"Line");
			lineName.setText(cum.lineName);
			// An empty line until the details arrive, so the screen works if they never do.
			mTextOrderModel = new FindCarModel();
			toAddressList = new ArrayList<ShippingAddressModel>();
			mAdapter = new ListViewAdapter(this, toAddressList, mClickDeleteRecord);
			to_address_listview.setAdapter(mAdapter);
			// Asynchronous: lineDetailHandler later replaces mTextOrderModel and the adapter.
			getLineDetail(cum.id);
			doAddressView();
		} else {
			mTextOrderModel = new FindCarModel();
			mLocationBroadcastReceiver = new LocationBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("LOCATION_TAG");
			// Only add mode registers this receiver, so onDestroy checks it for null before
			// unregistering.
			registerReceiver(mLocationBroadcastReceiver, intentFilter);
			locationUtil = new LocationUtils(this);
			locationUtil.StartLocation();
			toAddressList = new ArrayList<ShippingAddressModel>();
			mAdapter = new ListViewAdapter(this, toAddressList, mClickDeleteRecord);
			to_address_listview.setAdapter(mAdapter);
			addadress();
			doAddressView();
		}
		if (!isAdd) {
			lineName.addTextChangedListener(mTextWatcher);
			send.setBackgroundResource(R.drawable.register_button_str);
			send.setEnabled(false);
		}
	}

	/**
	 * Creates LineControl lazily; send() reuses the same instance.
	 */
	private void getLineDetail(String lineId) {
		if (mLineControl == null) {
			mLineControl = new LineControl();
		}
		mLineControl.CommonlyUsedLineDetails(lineId, lineDetailHandler);
	}

	@Click
	void baseTopButtLeft() {
		// Confirms only in edit mode when send is enabled, which here means there are unsaved
		// changes.
		if (!isAdd&&send.isEnabled()){
			DialogUtils.showIsBackDialog(
					getString(R.string.common_dialog_label_is_back), this);
		} else {
			onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 keeps a held back key from reopening the dialog; both branches
		// consume the event.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (!isAdd&&send.isEnabled()){
				DialogUtils.showIsBackDialog(
						getString(R.string.common_dialog_label_is_back), this);
			} else {
				onBackPressed();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Click
	void fromAddressLayout() {

		EventCount.onEvent(mContext, "freight_text_from_address_event");

		// Set before launching so the returned address is stored as the origin.
		addressStatus = ADDRESS_STATUS_FROM;
		Intent intent = new Intent(mContext,
				ClassUtils.getAAClass(AddDestinationInfoActivity.class));
		ShippingAddressModel sam;
		if (mTextOrderModel != null) {
			sam = mTextOrderModel.fromAddressModel;
			intent.putExtra("ADDRESS_TYPE", AddDestinationInfoActivity.ADDRESS_TYPE_FROM);
			if (sam != null) {
				// The existing origin is passed only when it has a location, so the picker can
				// start from it.
				if (sam.locationModel != null) {
					intent.putExtra("SHIPPING_ADDRESS_MODEL", sam);
				}
			}
		}
		startActivityForResult(intent, AddDestinationInfoActivity.requestCode);

	}

	@Click
	void addadress() {
		// Caps the list at 100 rows: at 99 rows one more is added, and at 100 only the toast
		// appears.
		if (mAdapter.getCount() < 100) {
			ShippingAddressModel sam = new ShippingAddressModel();
			mAdapter.addItem(sam);
			toAddressList = mAdapter.getList();
			// The adapter is rebuilt around its own list instead of being notified of the change.
			mAdapter = new ListViewAdapter(this, toAddressList,
					mClickDeleteRecord);
			to_address_listview.setAdapter(mAdapter);
		} else {
			ToastUtil.showShort("最多只能输入100个收货地址！");
		}
	}

	/**
	 * Row delete callback: it marks the route as changed, removes the row and rebuilds the
	 * adapter, passing itself again as the delete callback.
	 */
	private ListViewAdapter.ClickDeleteRecord mClickDeleteRecord = new ListViewAdapter.ClickDeleteRecord() {
		@Override
		public void click(int position) {
			send.setBackgroundResource(R.drawable.base_send_button_str);
			send.setEnabled(true);
			toAddressList = mAdapter.getList();
			toAddressList.remove(position);
			mAdapter = new ListViewAdapter(EditAddressActivity.this, toAddressList,
					this);
			to_address_listview.setAdapter(mAdapter);
		}
	};

	/**
	 * A row tap closes the row's swipe layout and remembers the index. With 3 rows, position 2
	 * opens as ADDRESS_TYPE_END and positions 0 and 1 open as ADDRESS_TYPE_PASS.
	 */
	private void doAddressView() {
		to_address_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						addressStatus = ADDRESS_STATUS_TO;
						SwipeLayout swipeLayout = (SwipeLayout) view
								.findViewById(R.id.Linearsample);
						swipeLayout.close();
						positionItem = position;
						Intent intent = new Intent(
								mContext,
								ClassUtils
										.getAAClass(AddDestinationInfoActivity.class));
						ShippingAddressModel sam;
						sam = mAdapter.getList().get(position);
						if (position == mAdapter.getList().size() - 1) {
							intent.putExtra("ADDRESS_TYPE", AddDestinationInfoActivity.ADDRESS_TYPE_END);
						} else {
							intent.putExtra("ADDRESS_TYPE", AddDestinationInfoActivity.ADDRESS_TYPE_PASS);
						}
						if (sam != null) {
							if (sam.locationModel != null) {
								intent.putExtra("SHIPPING_ADDRESS_MODEL", sam);
							}
						}
						startActivityForResult(intent, AddDestinationInfoActivity.requestCode);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs before the result codes are checked, so any return from a picker enables send in
		// edit mode.
		if (!isAdd){
			send.setBackgroundResource(R.drawable.base_send_button_str);
			send.setEnabled(true);
		}

		// Results that do not carry both picker codes leave the addresses unchanged.
		if (AddDestinationInfoActivity.requestCode == requestCode
				&& AddDestinationInfoActivity.resultCode == resultCode) {
			ShippingAddressModel sam;

			sam = (ShippingAddressModel) data.getExtras().getSerializable(
					"ADDRESS_MODEL");

			if (ADDRESS_STATUS_TO == addressStatus && sam != null) {
				// Overwrites the row recorded in positionItem when the picker was opened.
				mAdapter.replaceItem(positionItem, sam);
				toAddressList = mAdapter.getList();
				mAdapter = new ListViewAdapter(this, toAddressList,
						mClickDeleteRecord);
				to_address_listview.setAdapter(mAdapter);
			} else {
				if (ADDRESS_STATUS_FROM == addressStatus && sam != null) {
					mTextOrderModel.fromAddressModel = sam;

					// The name label is hidden when empty, but the address is always shown.
					if (StringUtil.isEmpty(mTextOrderModel.fromAddressModel.locationModel.name)) {
						fromAddressName.setVisibility(View.GONE);
					} else {
						fromAddressName.setVisibility(View.VISIBLE);
					}
					fromAddressName.setText(mTextOrderModel.fromAddressModel.locationModel.name);
					fromAddress
							.setText(mTextOrderModel.fromAddressModel.locationModel.address);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Click
	void send() {
		// checkText must pass first. The origin and the adapter's current list are serialized into
		// one string by ToJsonUtils.
		if (checkText()) {
			if (mLineControl == null) {
				mLineControl = new LineControl();
			}

			String id = "";
			String name = lineName.getText().toString();
			if (!isAdd) {
				id = cum.id;
			}
			String address = ToJsonUtils.toEditCommonlyUsedLine(mTextOrderModel.fromAddressModel, mAdapter.getList());

			mLineControl.EditOrAddCommonlyUsedLine(id, name, address, editHandler);
		}
	}

	// 线路详情
	private SimpleResponseHandler lineDetailHandler = new SimpleResponseHandler(
			this) {
		// Key shared by showLoading and hideLoading so the matching dialog is closed.
		final long soleCode = ClassUtils.getSoleCode(EditAddressActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(EditAddressActivity.this, soleCode);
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
			// The parsed model replaces the placeholder from initDate, and both the origin and the
			// destination list are then read from it.
			mTextOrderModel = mParseLine.parseLineDetails(response);

			if (StringUtil.isEmpty(mTextOrderModel.fromAddressModel.locationModel.name)) {
				fromAddressName.setVisibility(View.GONE);
			} else {
				fromAddressName.setVisibility(View.VISIBLE);
			}

			fromAddressName.setText(mTextOrderModel.fromAddressModel.locationModel.name);
			fromAddress
					.setText(mTextOrderModel.fromAddressModel.locationModel.address);
			// The server's destination list becomes the adapter's backing list, which deletes and
			// replacements then change.
			toAddressList = mTextOrderModel.toAddressList;
			mAdapter = new ListViewAdapter(mContext, toAddressList, mClickDeleteRecord);
			to_address_listview.setAdapter(mAdapter);
		}
	};

	// 编辑线路
	private SimpleResponseHandler editHandler = new SimpleResponseHandler(
			this) {
		// Loading key taken from the TradeDetailsActivity class; onStart and onFinish use the same
		// key.
		final long soleCode = ClassUtils.getSoleCode(TradeDetailsActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(EditAddressActivity.this, soleCode);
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
			ToastUtil.showShort("操作成功");
			// Returns the launching intent to the caller with resultCode 4 and closes the screen.
			Intent intent = getIntent();
			setResult(resultCode, intent);
			finish();
		}
	};

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
									  int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any change to the name, including clearing it, enables send; checkText still rejects
			// an empty name.
			send.setBackgroundResource(R.drawable.base_send_button_str);
			send.setEnabled(true);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only add mode creates the receiver and locationUtil, hence the null checks.
		if (mLocationBroadcastReceiver != null)
			unregisterReceiver(mLocationBroadcastReceiver);
		if (locationUtil != null){
			locationUtil.DestroyLocation();
		}
	}
	/**
	 * Re-reads the saved config on each broadcast. A non-empty address becomes the origin and
	 * replaces any earlier one; otherwise only a fallback text is shown and the origin is kept.
	 */
	private class LocationBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppSaveConfig.readAppConfig();
			if (StringUtil.isNotEmpty(AppSaveConfig.currentAddress)){
				LocationModel fromLocationModel = new LocationModel();
				fromLocationModel.address = AppSaveConfig.currentAddress;
				fromAddress.setText(AppSaveConfig.currentAddress);
				fromLocationModel.latitude = AppSaveConfig.latitude;
				fromLocationModel.longitude = AppSaveConfig.longitude;
				ShippingAddressModel sam = new ShippingAddressModel();
				sam.locationModel = fromLocationModel;
				mTextOrderModel.fromAddressModel = sam;
			} else {
				fromAddress.setText("无法获取当前位置");
			}
		}
	}

	/**
	 * Checks the name, then the destinations, then the origin, shows one toast for the first
	 * failure and returns false. The origin fails when it is missing, when either coordinate is
	 * exactly 0, or when its address is empty or equals the not-located string; latitude 0.0 with
	 * a valid address still fails.
	 */
	private boolean checkText() {
		boolean checked = false;
		if (StringUtil.isEmpty(lineName.getText().toString())) {
			ToastUtil.showShort("填写路线名称更方便管理哦~");
		} else if (mAdapter != null && !ToJsonUtils.CheckToAddress(mAdapter.getList())) {
			ToastUtil.showShort("请输入收货地址");
		} else {
			LocationModel location = null;
			if (mTextOrderModel != null && mTextOrderModel.fromAddressModel != null) {
				location = mTextOrderModel.fromAddressModel.locationModel;
			}
			if (location == null
					|| 0d == location.latitude
					|| 0d == location.longitude
					|| getString(R.string.notGetLocationInformation)
					.equals(location.address)
					|| StringUtil.isEmpty(location.address)) {
				ToastUtil.showShort("请输入发货地址");
			} else {
				checked = true;
			}
		}
		return checked;
	}
}
