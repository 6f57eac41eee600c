/*
 * Screen for entering one address of an order: its location plus an optional contact name and
 * phone, with an icon and title that depend on the ADDRESS_TYPE extra. It starts from a
 * ShippingAddressModel passed in the intent. The user can replace the location through
 * SearchCoordsActivity and fill the phone from a picked contact. On confirm it writes the text
 * fields into the model and returns it under ADDRESS_MODEL with result code 22. toLocation,
 * shippingAddressModel and phoneList are shared between the click handlers and onActivityResult.
 */
package com.telremex.cargo.ui.findcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.model.ShippingAddressModel;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.SearchCoordsActivity;
import com.telremex.cargo.ui.dialog.SingleChoiceDialog;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_add_destination_info)
public class AddDestinationInfoActivity extends BaseActivity {
	/**
	 * These are the request and result codes for callers of this screen, and confirm_btn sets
	 * resultCode on success.
	 */
	public static final int requestCode=21;
	public static final int resultCode=22;

	@ViewById
	TextView baseTopText;

	@ViewById
	Button confirm_btn;
	
	public ShippingAddressModel shippingAddressModel; 
	@ViewById
	ImageView toaddress_tag;
	@ViewById
	ClearEditText consigneeName;
	@ViewById
	ClearEditText phoneNum;
	@ViewById
	TextView toAddressName;
	@ViewById
	TextView toAddress;

	@ViewById
	ImageView get_contacts;
	
	private InputMethodManager imm;
	public static final String ADDRESS_MODEL = "ADDRESS_MODEL";
	public static final String SHIPPING_ADDRESS_MODEL="SHIPPING_ADDRESS_MODEL";
	public static final String ADDRESS_TYPE="ADDRESS_TYPE";
	public static final String IS_END_ADDRESS="IS_END_ADDRESS";
	public static final int ADDRESS_TYPE_FROM=1;
	public static final int ADDRESS_TYPE_PASS=2;
	public static final int ADDRESS_TYPE_END=3;
	
	private int addressType;//地址类型：1 发货地址，2 途经地址，3 收货地址
	
	/**
	 * This stays null until a location arrives from the intent's model or from a search result.
	 * Whenever it is set, shippingAddressModel is non-null too, which confirm_btn relies on.
	 */
	private LocationModel toLocation = null;

	@AfterViews
	void initDate() {
		baseTopText.setText("请填写收货地址");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		shippingAddressModel=(ShippingAddressModel) getIntent().getSerializableExtra(SHIPPING_ADDRESS_MODEL);
		// A missing ADDRESS_TYPE extra falls back to ADDRESS_TYPE_PASS.
		addressType=getIntent().getIntExtra(ADDRESS_TYPE, 2);
		initEditText();
	}
	
	

	@Override
	protected void onPause() {
		super.onPause();
	}



	void initEditText(){
		// Only the sender type changes the title and hint, and an unknown type keeps the layout's
		// icon.
		switch (addressType) {
		case ADDRESS_TYPE_FROM:
			toaddress_tag.setImageResource(R.drawable.text_order_from);
			baseTopText.setText("请填写发货地址");
			toAddress.setHint("请输入发货地址");
			break;
		case ADDRESS_TYPE_END:
			toaddress_tag.setImageResource(R.drawable.text_order_to);
			break;
		case ADDRESS_TYPE_PASS:
			toaddress_tag.setImageResource(R.drawable.text_order_pass);
			break;
		default:
			break;
		}
		
		// Fields are prefilled only if the incoming model already carries a location. Otherwise
		// the screen starts empty, and confirm is refused until a location is chosen.
		if(shippingAddressModel!=null){
			LocationModel lm = shippingAddressModel.locationModel;
			if (lm != null) {
				toLocation = lm;
				if (StringUtil.isEmpty(toLocation.name)) {
					toAddressName.setVisibility(View.GONE);
				} else {
					toAddressName.setVisibility(View.VISIBLE);
				}
				toAddressName.setText(toLocation.name);
				toAddress.setText(toLocation.address);
				consigneeName.setText(shippingAddressModel.ShippingName);
				phoneNum.setText(shippingAddressModel.ShippingPhone);
			}
		}
		
	}
	
	@Click
	void baseTopButtLeft() {
		super.onBackPressed();
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Click
	void confirm_btn() {
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if(toLocation==null){
			ToastUtil.showShort("请输入收货地址");
		}else{
			// An empty name or phone field clears the stored value to null rather than keeping the
			// old one.
			if(StringUtil.isNotEmpty(consigneeName.getText().toString())){
				shippingAddressModel.ShippingName=consigneeName.getText().toString();
			}else{
				shippingAddressModel.ShippingName=null;
			}
			if(StringUtil.isNotEmpty(phoneNum.getText().toString())){
				String phoneNumber=phoneNum.getText().toString();
				// A non-empty phone shorter than seven characters, such as "123456", shows a toast
				// and returns without setting a result, while "1234567" passes.
				if(phoneNumber.length()<7){
					ToastUtil.showShort("请输入正确的联系方式");
					return;
				}
				shippingAddressModel.ShippingPhone=phoneNum.getText().toString();
			}else{
				shippingAddressModel.ShippingPhone=null;
			}
			
			// The launching intent is reused as the result, so its original extras travel back
			// along with the model.
			Intent intent=getIntent(); 
			Bundle bundle = new Bundle();
			bundle.putSerializable(ADDRESS_MODEL, shippingAddressModel);
			intent.putExtras(bundle);
			setResult(resultCode, intent);
			this.finish();
		}
		
	}

	@Click
	void toAddressLayout() {
		Intent intent = new Intent(this, ClassUtils
				.getAAClass(SearchCoordsActivity.class));
		String fAddressName = toAddressName.getText().toString();
		if (StringUtil.isNotEmpty(fAddressName)) {
			intent.putExtra("address_text", fAddressName);
		}
		// The search screen gets "1" for a sender address and "2" for every other type.
		if(addressType==ADDRESS_TYPE_FROM){
			intent.putExtra("common_address", "1");
		}else{
			intent.putExtra("common_address", "2");
		}
		startActivityForResult(intent, SearchCoordsActivity.requestCode);
	}
	@Click 
	void get_contacts(){
		Intent intent = new Intent(
				Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/contact");
		startActivityForResult(intent, PICK_CONTACT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Inside this method, requestCode and resultCode are the parameters, not this class's
		// constants 21 and 22.
		if (requestCode == SearchCoordsActivity.requestCode) {
			if (resultCode == SearchCoordsActivity.resultCode) {
				LocationModel lm = (LocationModel) data.getExtras()
						.getSerializable("LOCATION_MODEL");
				if (lm != null) {
					toLocation = lm;
					// Picking a new location replaces the whole model. Name and phone are read
					// again from the fields on confirm, so what is on screen is kept.
					shippingAddressModel=new ShippingAddressModel();
					shippingAddressModel.locationModel=lm;
					if (StringUtil.isEmpty(toLocation.name)) {
						toAddressName.setVisibility(View.GONE);
					} else {
						toAddressName.setVisibility(View.VISIBLE);
					}
					toAddressName.setText(toLocation.name);
					toAddress.setText(toLocation.address);
				}
			}
		}
		
		if (requestCode == PICK_CONTACT) {
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				if (cursor.moveToFirst()) {
					@SuppressWarnings("unused")
					String name = cursor.getString(cursor.getColumnIndex(
							ContactsContract.Contacts.DISPLAY_NAME));
					String hasPhone = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					String contactId = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts._ID));
					// A HAS_PHONE_NUMBER value of "1" is turned into "true" so that
					// Boolean.parseBoolean accepts it. Any other value means no numbers are loaded
					// and phoneList stays null.
					if (hasPhone.equalsIgnoreCase("1")) {
						hasPhone = "true";
					} else {
						hasPhone = "false";
					}
					phoneList=null;
					if (Boolean.parseBoolean(hasPhone)) {
						phoneList=new ArrayList<String>();
						Cursor phones = getContentResolver()
								.query(
										ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?", new String[]{contactId},
										null);

						while (phones.moveToNext()) {
							String phoneNumber = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							phoneList.add(phoneNumber);
						}
						phones.close();
					}
					if(phoneList!=null){
						// Exactly one number fills the field directly, and any other count,
						// including an empty result, opens the chooser.
						if(phoneList.size()==1){
							phoneNum.setText(phoneList.get(0));
						}else{
							showSelectPhoneDialog(phoneList);
						}
					}
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void showSelectPhoneDialog(List<String> list){
		SingleChoiceDialog dialog=new SingleChoiceDialog(this,R.style.guideDialog,list,getString(R.string.common_dialog_button_ensure),getString(R.string.common_dialog_title_select_phone),new SingleChoiceDialog.BtnCallBack() {
			@Override
			public void buttonEvent(int which) {
				// which indexes phoneList, the same list handed to the dialog, because phoneList
				// is only replaced on the next contact pick.
				phoneNum.setText(phoneList.get(which));
			}
		});
		dialog.show();
	}
	/**
	 * Holds the numbers of the most recently picked contact, or null if it had none.
	 */
	List<String> phoneList=null;  
	public static final int PICK_CONTACT = 1;  

}
